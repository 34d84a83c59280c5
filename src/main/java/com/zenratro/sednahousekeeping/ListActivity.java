/*
 * Shows hotel rooms as a grid of buttons, four per list row, and lets staff search, filter and
 * edit a room's housekeeping state through web requests. Each request is an AsyncClass built from
 * a URL path and a response listener. Room lists replace the shared StockClass.roomList and rebind
 * the adapter. Room details go into StockClass.detailedRoom, which saveDialog and
 * getDirtyCleanView then read. Before most requests the progress dialog is shown, and the
 * listeners hide it; cancelling it calls progressCancelListener, which cancels whichever requests
 * are still held in the fields.
 */
package com.zenratro.sednahousekeeping;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.sednahousekeeping.MyPackage.AsyncClass;
import com.zenratro.sednahousekeeping.MyPackage.GRadioGroup;
import com.zenratro.sednahousekeeping.MyPackage.ProgressClass;
import com.zenratro.sednahousekeeping.MyPackage.StockClass;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity extends Activity implements SearchView.OnCloseListener {

    /**
     * Stored preferences; sign-out writes the "remember" flag through dataeditor.
     */
    SharedPreferences data;
    SharedPreferences.Editor dataeditor;
    ListView listView;
    ProgressClass progress;
    TextView odabulunamadi;
    /**
     * First visible list row, saved when a room list request starts and restored by
     * roomListResponseListener so a reload keeps the scroll place. It counts rows of four rooms,
     * not rooms.
     */
    int index = 0;
    SearchManager searchManager;
    SearchView searchView;

    /**
     * Latest request of each kind, replaced on every new request and held so
     * progressCancelListener can cancel it.
     */
    AsyncClass roomList, detailedroom, updateRoomState, filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        listView = (ListView) findViewById(R.id.listView);
        odabulunamadi = (TextView) findViewById(R.id.textView);
        // StockClass.roomList must be non-null here because its length is read. The grid shows
        // whatever it holds at this moment.
        listView.setAdapter(new MyAdapter(StockClass.roomList));
        if (StockClass.roomList.length() == 0) {
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            odabulunamadi.setVisibility(View.VISIBLE);
        } else {
            odabulunamadi.setVisibility(View.INVISIBLE);
        }

        data = getSharedPreferences(getString(R.string.shared_preferences), MODE_PRIVATE);
        dataeditor = data.edit();

        // The listener from progressCancelListener is handed over here, so cancelling this
        // progress dialog is the path that aborts requests still in flight.
        progress = new ProgressClass(this, getString(R.string.lutfenbekleyiniz), progressCancelListener());
        progress.cancel();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.list, menu);

        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // searchView is read later by onNewIntent and the update listener, so those paths need
        // this menu to have been created first.
        searchView = (SearchView) menu
                .findItem(R.id.search).getActionView();
        // Points the search widget at this activity's own component, so a submitted query comes
        // back to this activity as an intent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter: {
                FilterDialog();
                break;
            }
            case R.id.action_refresh: {
                progress.show();
                // An empty room number is sent as "roomno=" with no value.
                roomList("");
                break;
            }
            case R.id.action_signout: {
                dataeditor.putBoolean("remember", false);
                // commit writes the flag at once, before the login screen starts.
                dataeditor.commit();
                Intent loginPageIntent = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP removes activities above an existing MainActivity instead of stacking
                // a new one on top.
                loginPageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                loginPageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(loginPageIntent);
                break;
            }
            default:
                break;
        }
        // Every case, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Back does not finish this activity directly. It returns to MainActivity with the EXIT
        // extra, and CLEAR_TOP drops the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The close listener is attached on the first search, so onClose runs only after a search
        // has been made.
        searchView.setOnCloseListener(this);
        progress.show();
        // The query text becomes the room number of a fresh room list request.
        roomList(searchView.getQuery().toString());
    }

    @Override
    public boolean onClose() {   // BU METOT SEARCH KAPANDIĞINDA ÇAĞIRILIR
        // Runs onCreate again with an empty Bundle. This inflates the layout again, rebinds the
        // grid to whatever StockClass.roomList holds now (the last search result), and builds a
        // new progress dialog.
        onCreate(new Bundle());
        // Returning false lets SearchView go on with its default close handling.
        return false;
    }

    private AsyncClass.OnResponseListener roomListResponseListener = new AsyncClass.OnResponseListener() {

        @Override
        public void onSuccess(String response) {

            try {

                // A malformed body throws JSONException, and the catch below sends it to
                // onFailure. The user then sees the same error dialog as for a network failure.
                JSONArray jsonArray = new JSONArray(response);

                if (jsonArray != null) {
                    // Overwrites the shared list, so onCreate and onClose later show this result
                    // too.
                    StockClass.roomList = jsonArray;
                    progress.cancel();
                    // A new adapter is built rather than the old one being updated, because the
                    // old one holds a reference to the previous array.
                    listView.setAdapter(new MyAdapter(StockClass.roomList));
                    if (StockClass.roomList.length() == 0) {
                        odabulunamadi.setVisibility(View.VISIBLE);
                    } else {
                        odabulunamadi.setVisibility(View.INVISIBLE);
                    }
                    // Scrolls back to the row saved in roomList or by an earlier call. Example:
                    // index 3 puts the row holding rooms 12 to 15 at the top.
                    listView.setSelectionFromTop(index, 0);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(response);
            }
        }

        @Override
        public void onFailure(String response) {
            progress.cancel();
            progress.errorDialog(getString(R.string.internetbaglantihatasi));
        }
    };

    //ROOMLIST
    public void roomList(String roomno) {

        try {
            // The room number is percent-encoded. For example "12 A" becomes "12+A".
            roomList = new AsyncClass("api/values/roomlist?roomno=" + URLEncoder.encode(roomno, "UTF-8"), roomListResponseListener, this);
            roomList.execute();
            // Saves the current top row so the success listener can restore it after the new
            // adapter is set.
            index = listView.getFirstVisiblePosition();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            progress.cancel();
        }
    }

    /**
     * Lays out a JSON array of room objects as rows of four buttons. Each button sits inside a
     * coloured RelativeLayout cell.
     */
    public class MyAdapter extends BaseAdapter {

        /**
         * These hold only the views of the row being bound in the current getView call and are
         * overwritten on every call.
         */
        RelativeLayout relativeLayout01, relativeLayout02, relativeLayout03, relativeLayout04;
        Button button1, button2, button3, button4;
        JSONArray jsonArray;

        public MyAdapter(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
        }

        @Override
        public int getCount() {
            // Ceiling division by four. 10 rooms give 10/4 = 2 plus 1 for the remainder, so 3
            // rows; 8 rooms give 2 rows; an empty array gives 0 rows.
            int count = jsonArray.length() / 4;
            if ((jsonArray.length() % 4) != 0) {
                count++;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            JSONObject jsonObject = null;
            try {
                // The position is used directly as an index into the room array. An index out of
                // range throws, is caught, and returns null.
                jsonObject = jsonArray.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Converts a row position to its first room index. For example, row 2 starts at room 8
            // and covers rooms 8 to 11.
            position = position * 4;

            // Rows are recycled, so setButton must reset every property it changes: text,
            // background, visibility and listener.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.roomlist_row, null);
            }

            button1 = (Button) convertView.findViewById(R.id.button01);
            button2 = (Button) convertView.findViewById(R.id.button02);
            button3 = (Button) convertView.findViewById(R.id.button03);
            button4 = (Button) convertView.findViewById(R.id.button04);

            relativeLayout01 = (RelativeLayout) convertView.findViewById(R.id.relativelayout01);
            relativeLayout02 = (RelativeLayout) convertView.findViewById(R.id.relativelayout02);
            relativeLayout03 = (RelativeLayout) convertView.findViewById(R.id.relativelayout03);
            relativeLayout04 = (RelativeLayout) convertView.findViewById(R.id.relativelayout04);

            setButton(button1, relativeLayout01, position);
            setButton(button2, relativeLayout02, position + 1);
            setButton(button3, relativeLayout03, position + 2);
            // On the last row these indexes can run past the array end; setButton hides those
            // cells. With 10 rooms, row 2 shows rooms 8 and 9 and hides cells 10 and 11.
            setButton(button4, relativeLayout04, position + 3);

            return convertView;
        }

        /**
         * Fills one cell from the room at pos. A missing object or key throws JSONException, and
         * the catch hides both the button and its cell.
         */
        public void setButton(Button button, RelativeLayout relativeLayout, int pos) {

            try {
                // JSON null comes back from getString as the text "null". The replace turns it
                // into an empty label.
                button.setText(jsonArray.getJSONObject(pos).getString("Room1").replace("null", ""));
                // A recycled row may hold a cell that the catch below hid.
                relativeLayout.setVisibility(View.VISIBLE);
                // DirtyClean "0" gives the white button; any other value, including an empty one,
                // gives the grey button.
                if (jsonArray.getJSONObject(pos).getString("DirtyClean").replace("null", "").equals("0")) {
                    button.setBackgroundResource(R.drawable.buttonwhite);
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setBackgroundResource(R.drawable.buttongrey);
                    button.setVisibility(View.VISIBLE);
                }


                // The room status code picks the cell background. Codes not listed, including an
                // empty one, fall to the default colour.
                switch (jsonArray.getJSONObject(pos).getString("status").replace("null", "")) {

                    case "oo":
                        relativeLayout.setBackgroundColor(Color.parseColor("#FFFFA6A6"));
                        break;

                    case "ooc":
                        relativeLayout.setBackgroundColor(Color.parseColor("#FF9CAEFF"));
                        break;

                    case "vac":
                        relativeLayout.setBackgroundColor(Color.parseColor("#FFA1FFA3"));
                        break;

                    default:
                        relativeLayout.setBackgroundColor(Color.parseColor("#FF384850"));
                        break;
                }

                // A new listener is set on each bind. It reads the button text only when clicked,
                // so a recycled button sends the room it now shows.
                button.setOnClickListener(onClickListener(button));

            } catch (JSONException e) {
                button.setVisibility(View.INVISIBLE);
                relativeLayout.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }

        }

    }

    /**
     * Builds a click handler that requests the details of the room whose number the button shows.
     * The reply goes to detailedroomResponseListener, which opens the edit dialog.
     */
    public View.OnClickListener onClickListener(final Button button) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    progress.show();
                    detailedroom = new AsyncClass("api/Values/detailedroom?roomno=" +
                            URLEncoder.encode(button.getText().toString(), "UTF-8"), detailedroomResponseListener, ListActivity.this);
                    detailedroom.execute();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    progress.cancel();
                }
            }
        };
    }

    private AsyncClass.OnResponseListener detailedroomResponseListener = new AsyncClass.OnResponseListener() {

        @Override
        public void onSuccess(String response) {

            JSONArray jsonArray = null;
            try {
                // If parsing fails, the exception leaves jsonArray null, and the else branch below
                // reports it as a failure.
                jsonArray = new JSONArray(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonArray != null) {

                // saveDialog and getDirtyCleanView read this shared array, so it must be stored
                // before saveDialog is called.
                StockClass.detailedRoom = jsonArray;
                progress.cancel();
                saveDialog();

            } else {
                onFailure(response);
            }
        }

        @Override
        public void onFailure(String response) {
            progress.cancel();
            progress.errorDialog(getString(R.string.internetbaglantihatasi));
        }
    };

    // ######################  DETAILED ROOM ########################

    public void saveDialog() {

        // These defaults apply when detailedRoom lacks the fields or holds no number in them. They
        // give the edit dialog with the count section hidden. Object 0 holds Room1, RecId,
        // DirtyClean and HkStatus; object 1 holds the counts; object 2 holds HkControl and
        // IsUpdateHkHistoryRowNull.
        int HkControl = 0, IsUpdateHkHistoryRowNull = 1;
        String title = "";

        // A missing field or a non-numeric value ends the block at that point, but values already
        // read stay. Example: if HkControl parses as 1 and IsUpdateHkHistoryRowNull is missing,
        // that flag keeps its default 1 and the warning is shown.
        try {
            title = StockClass.detailedRoom.getJSONObject(0).getString("Room1");
            HkControl = Integer.parseInt(StockClass.detailedRoom.getJSONObject(2).getString("HkControl"));
            IsUpdateHkHistoryRowNull = Integer.parseInt(StockClass.detailedRoom.getJSONObject(2).getString("IsUpdateHkHistoryRowNull"));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        // Only when both flags are 1 is a warning shown instead of the edit dialog. Any other pair
        // opens the editor.
        if (HkControl == 1 && IsUpdateHkHistoryRowNull == 1) {
            progress.warningDialog(getString(R.string.housekeepingkaydi));
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);

            // HkControl decides whether the count section of the dialog is shown.
            final View dialogView = getDirtyCleanView(HkControl);

            builder.setView(dialogView)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            String recId = "";

                            NumberPicker pax = (NumberPicker) dialogView.findViewById(R.id.numberPicker1);
                            NumberPicker child = (NumberPicker) dialogView.findViewById(R.id.numberPicker2);
                            NumberPicker baby = (NumberPicker) dialogView.findViewById(R.id.numberPicker3);
                            RadioButton clean = (RadioButton) dialogView.findViewById(R.id.clean);
                            Spinner state = (Spinner) dialogView.findViewById(R.id.spinner);

                            try {
                                // If RecId is missing, recId stays empty and the request is still
                                // sent with an empty value.
                                recId = StockClass.detailedRoom.getJSONObject(0).getString("RecId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {

                                progress.show();
                                // dirtyClean is "0" when Clean is checked and "1" otherwise, the
                                // same coding that getDirtyCleanView reads. For an ArrayAdapter
                                // the selected item id equals its position, so HkStatus is the
                                // spinner position. Each count ranges from 0 to 9.
                                updateRoomState = new AsyncClass(
                                        "api/Values/UpdateRoomState?recId=" + URLEncoder.encode(recId, "UTF-8")
                                                + "&dirtyClean=" + URLEncoder.encode(clean.isChecked() ? "0" : "1", "UTF-8")
                                                + "&HkStatus=" + URLEncoder.encode(String.valueOf(state.getSelectedItemId()), "UTF-8")
                                                + "&HkPax=" + URLEncoder.encode(String.valueOf(pax.getValue()), "UTF-8")
                                                + "&HkChild=" + URLEncoder.encode(String.valueOf(child.getValue()), "UTF-8")
                                                + "&HkBaby=" + URLEncoder.encode(String.valueOf(baby.getValue()), "UTF-8"),
                                        updateRoomStateResponseListener, ListActivity.this);
                                updateRoomState.execute();

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                progress.cancel();
                            }


                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        // Does nothing; the dialog closes on its own.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();

        }

    }

    /**
     * Inflates the edit form and fills it from StockClass.detailedRoom and
     * StockClass.hkStatusTypeList. When HkControl is 1 the count section is shown at its natural
     * height; 0 or any other value gives it zero height. The pickers still exist in either case,
     * so the OK handler can always read them.
     */
    public View getDirtyCleanView(int HkControl) {

        final View convertView = getLayoutInflater().inflate(R.layout.dirty_clean, null);

        final NumberPicker pax = (NumberPicker) convertView.findViewById(R.id.numberPicker1);
        final NumberPicker child = (NumberPicker) convertView.findViewById(R.id.numberPicker2);
        final NumberPicker baby = (NumberPicker) convertView.findViewById(R.id.numberPicker3);
        final RadioButton clean = (RadioButton) convertView.findViewById(R.id.clean);
        final RadioButton dirty = (RadioButton) convertView.findViewById(R.id.dirty);
        final Spinner state = (Spinner) convertView.findViewById(R.id.spinner);
        final LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout);

        switch (HkControl) {

            case 0: {
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                break;
            }

            case 1: {
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                break;
            }

            // VARSAYILAN OLARAK LAYOUTU KAPATIYORUZ

            default: {
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                break;
            }

        }

        // Counts range from 0 to 9 with no wrap-around. Blocking descendant focus keeps the text
        // field inside the picker from taking keyboard focus. Because the range is set first, a
        // later setValue outside it is clamped; for example, an HkPax of 12 shows as 9.
        pax.setMaxValue(9);
        pax.setMinValue(0);
        pax.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pax.setWrapSelectorWheel(false);

        child.setMaxValue(9);
        child.setMinValue(0);
        child.setWrapSelectorWheel(false);
        child.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        baby.setMaxValue(9);
        baby.setMinValue(0);
        baby.setWrapSelectorWheel(false);
        baby.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // A missing object or key ends the block at that point. Controls set before it keep their
        // values, and later ones keep their layout defaults.
        try {

            // A DirtyClean of "0" checks Clean; any other text, including "null", checks Dirty.
            if (StockClass.detailedRoom.getJSONObject(0).getString("DirtyClean").equals("0")) {
                clean.setChecked(true);
            } else {
                dirty.setChecked(true);
            }

            // Spinner entries follow the order of hkStatusTypeList, so each entry's position
            // matches its index in that list.
            String[] dizi = new String[StockClass.hkStatusTypeList.length()];
            for (int i = 0; i < StockClass.hkStatusTypeList.length(); i++) {
                dizi[i] = StockClass.hkStatusTypeList.getJSONObject(i).getString("StatusCode").replace("Null", "");
            }
            state.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dizi));
            // HkStatus is used as a position in hkStatusTypeList, matching the index sent by
            // UpdateRoomState.
            // A null status or count reads as 0.
            state.setSelection(StockClass.detailedRoom.getJSONObject(0).optInt("HkStatus"));

            pax.setValue(StockClass.detailedRoom.getJSONObject(1).optInt("HkPax"));
            child.setValue(StockClass.detailedRoom.getJSONObject(1).optInt("HkChild"));
            baby.setValue(StockClass.detailedRoom.getJSONObject(1).optInt("HkBaby"));

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * Handles the save reply. The body may be a quoted JSON string, so quotes are stripped first:
     * "\"true\"" becomes "true" and counts as success. Anything else, for example "false" or an
     * empty body, shows the save error.
     */
    private AsyncClass.OnResponseListener updateRoomStateResponseListener = new AsyncClass.OnResponseListener() {

        @Override
        public void onSuccess(String response) {

            if (Boolean.parseBoolean(response.replace("\"", ""))) {
                Toast.makeText(ListActivity.this, getString(R.string.kayityapildi), Toast.LENGTH_SHORT).show();
                // Reloads the list with the current search text. The progress dialog stays up
                // until roomListResponseListener hides it after the reload.
                roomList(searchView.getQuery().toString());
            } else {
                progress.cancel();
                progress.errorDialog(getString(R.string.kayityapilamadi));
            }

        }

        @Override
        public void onFailure(String response) {
            progress.cancel();
            progress.errorDialog(getString(R.string.internetbaglantihatasi));
        }
    };

    // ####################### FILTER ####################################

    public void FilterDialog() {

        // Shows the filter form built by FilterView. OK sends the checked status label and the
        // spinner choices as a filter request, and the result replaces the room list through
        // roomListResponseListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Fitrele");

        final View dialogView = FilterView();

        builder.setView(dialogView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        RadioButton clean = (RadioButton) dialogView.findViewById(R.id.radioButton01);
                        RadioButton dirty = (RadioButton) dialogView.findViewById(R.id.radioButton02);
                        RadioButton cin = (RadioButton) dialogView.findViewById(R.id.radioButton03);
                        RadioButton cout = (RadioButton) dialogView.findViewById(R.id.radioButton04);
                        RadioButton ea = (RadioButton) dialogView.findViewById(R.id.radioButton05);
                        RadioButton ed = (RadioButton) dialogView.findViewById(R.id.radioButton06);
                        RadioButton ooc = (RadioButton) dialogView.findViewById(R.id.radioButton07);
                        RadioButton oooandoos = (RadioButton) dialogView.findViewById(R.id.radioButton08);
                        RadioButton vac = (RadioButton) dialogView.findViewById(R.id.radioButton09);
                        RadioButton queroom = (RadioButton) dialogView.findViewById(R.id.radioButton10);
                        RadioButton quedirty = (RadioButton) dialogView.findViewById(R.id.radioButton12);
                        RadioButton freedirty = (RadioButton) dialogView.findViewById(R.id.radioButton13);
                        RadioButton all = (RadioButton) dialogView.findViewById(R.id.radioButton11);

                        Spinner hotelsection = (Spinner) dialogView.findViewById(R.id.spinner01);
                        Spinner maid = (Spinner) dialogView.findViewById(R.id.spinner02);
                        Spinner floor = (Spinner) dialogView.findViewById(R.id.spinner03);
                        Spinner block = (Spinner) dialogView.findViewById(R.id.spinner04);

                        // Groups the buttons looked up here so the loop below can walk them
                        // through gr.radios.
                        GRadioGroup gr = new GRadioGroup(new RadioButton[]{clean, dirty, cin, cout, ea, ed, ooc, oooandoos, vac, queroom, quedirty, freedirty, all});

                        String checkedRadioButton = "";
                        for (RadioButton radioButton : gr.radios) {
                            if (radioButton.isChecked()) {
                                // Keeps the label of the last checked button in the loop. If none
                                // is checked, the label stays empty.
                                checkedRadioButton = radioButton.getText().toString();
                            }
                        }
                        // This sends the displayed text. Position 0 is the localized "all" entry
                        // added by FilterView.
                        String selectedHotelSection = hotelsection.getSelectedItem().toString();
                        String selectedMaid = "Hepsi";
                        try {
                            // The maid spinner has an extra "all" entry at position 0, so position
                            // minus one indexes the maid array. Example: position 3 gives the Code
                            // of maid object 2. Position 0 gives index -1, which throws, so
                            // "Hepsi" is kept.
                            selectedMaid = StockClass.filterSpinnerItems
                                    .getJSONArray(1).getJSONObject(maid.getSelectedItemPosition() - 1)
                                    .getString("Code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String selectedFloor = floor.getSelectedItem().toString();
                        String selectedBlock = block.getSelectedItem().toString();


                        try {
                            progress.show();
                            // index is not saved again here, so the result list scrolls to the row
                            // saved by the last roomList call.
                            filter = new AsyncClass(
                                    "api/Values/Filter?checkedRadioButton=" + URLEncoder.encode(checkedRadioButton, "UTF-8")
                                            + "&hotelSection=" + URLEncoder.encode(selectedHotelSection, "UTF-8")
                                            + "&maid=" + URLEncoder.encode(selectedMaid, "UTF-8")
                                            + "&floor=" + URLEncoder.encode(selectedFloor, "UTF-8")
                                            + "&block=" + URLEncoder.encode(selectedBlock, "UTF-8"),
                                    roomListResponseListener, ListActivity.this);
                            filter.execute();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

    }

    /**
     * Inflates the filter form, links its radio buttons and checks "all" by default. Each of the
     * four spinners gets an "all" entry followed by the items of one array in
     * StockClass.filterSpinnerItems.
     */
    public View FilterView() {

        View convertView = getLayoutInflater().inflate(R.layout.filter_menu, null);

        RadioButton clean = (RadioButton) convertView.findViewById(R.id.radioButton01);
        RadioButton dirty = (RadioButton) convertView.findViewById(R.id.radioButton02);
        RadioButton cin = (RadioButton) convertView.findViewById(R.id.radioButton03);
        RadioButton cout = (RadioButton) convertView.findViewById(R.id.radioButton04);
        RadioButton ea = (RadioButton) convertView.findViewById(R.id.radioButton05);
        RadioButton ed = (RadioButton) convertView.findViewById(R.id.radioButton06);
        RadioButton ooc = (RadioButton) convertView.findViewById(R.id.radioButton07);
        RadioButton oooandoos = (RadioButton) convertView.findViewById(R.id.radioButton08);
        RadioButton vac = (RadioButton) convertView.findViewById(R.id.radioButton09);
        RadioButton queroom = (RadioButton) convertView.findViewById(R.id.radioButton10);
        RadioButton all = (RadioButton) convertView.findViewById(R.id.radioButton11);
        RadioButton quedirty = (RadioButton) convertView.findViewById(R.id.radioButton12);
        RadioButton freedirty = (RadioButton) convertView.findViewById(R.id.radioButton13);

        Spinner hotelsection = (Spinner) convertView.findViewById(R.id.spinner01);
        Spinner maid = (Spinner) convertView.findViewById(R.id.spinner02);
        Spinner floor = (Spinner) convertView.findViewById(R.id.spinner03);
        Spinner block = (Spinner) convertView.findViewById(R.id.spinner04);

        // Radyo butonlarını tek seçimli grup olarak bağlar
        new GRadioGroup(new RadioButton[]{clean, dirty, cin, cout, ea, ed, ooc, oooandoos, vac, quedirty, freedirty, queroom, all});
        // With "all" checked at the start, OK sends its label unless the user picks another
        // status.
        all.setChecked(true);

        try {

            // The array has one extra slot for the "all" entry at index 0, so item i is stored at
            // i + 1. For example, 3 hotel sections give 4 entries.
            String[] dizi = new String[StockClass.filterSpinnerItems.getJSONArray(0).length() + 1];
            dizi[0] = getString(R.string.hepsi);
            for (int i = 0; i < StockClass.filterSpinnerItems.getJSONArray(0).length(); i++) {
                dizi[i + 1] = StockClass.filterSpinnerItems
                        .getJSONArray(0).getJSONObject(i)
                        .getString("HotelSectionCode").replace("Null", "");
            }
            hotelsection.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dizi));


            dizi = new String[StockClass.filterSpinnerItems.getJSONArray(1).length() + 1];
            dizi[0] = getString(R.string.hepsi);
            for (int i = 0; i < StockClass.filterSpinnerItems.getJSONArray(1).length(); i++) {
                // The spinner shows maid names, while FilterDialog sends the Code at the same
                // offset.
                dizi[i + 1] = StockClass.filterSpinnerItems
                        .getJSONArray(1).getJSONObject(i)
                        .getString("Name").replace("Null", "");
            }
            maid.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dizi));

            dizi = new String[StockClass.filterSpinnerItems.getJSONArray(2).length() + 1];
            dizi[0] = getString(R.string.hepsi);
            for (int i = 0; i < StockClass.filterSpinnerItems.getJSONArray(2).length(); i++) {
                dizi[i + 1] = StockClass.filterSpinnerItems
                        .getJSONArray(2).getJSONObject(i)
                        .getString("Floor").replace("Null", "");
            }
            floor.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dizi));

            dizi = new String[StockClass.filterSpinnerItems.getJSONArray(3).length() + 1];
            dizi[0] = getString(R.string.hepsi);
            for (int i = 0; i < StockClass.filterSpinnerItems.getJSONArray(3).length(); i++) {
                dizi[i + 1] = StockClass.filterSpinnerItems
                        .getJSONArray(3).getJSONObject(i)
                        .getString("Block").replace("Null", "");
            }
            block.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dizi));


        } catch (JSONException ignored) {
        }

        return convertView;
    }

    /**
     * Returns the handler that runs when the progress dialog is cancelled. It asks each held
     * request that is not null and not yet cancelled to cancel with interruption, then clears its
     * slot in the local array.
     */
    public DialogInterface.OnCancelListener progressCancelListener() {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                // PROGRESS İPTAL EDİLDİĞİNDE DEVAM EDEN İSTEKLERİ İPTAL EDELİM
                AsyncClass[] asyncClasses = {updateRoomState, detailedroom, roomList, updateRoomState, filter};

                for (int i = 0; i < asyncClasses.length; i++) {

                    if (asyncClasses[i] != null) {
                        if (!asyncClasses[i].isCancelled()) {
                            asyncClasses[i].cancel(true);
                            asyncClasses[i] = null;
                        }
                    }

                }

            }
        };
    }

}
