/*
 * Shows a top-100 leaderboard that is downloaded as JSON, for a week or a month chosen from three
 * recent periods and for one of four types. The `top100Type` argument, read in `createView`,
 * decides which period selector `onViewCreated` shows and which server script `getUrl` calls. The
 * spinners and the arrow buttons only change `type`, `week_pos` or `month_pos`, then start a new
 * `GetDataTask` built from `getUrl()`. That task hides the list behind a progress bar, parses the
 * reply off the UI thread and hands the items to `populateList`. `getUrl` reads the
 * `week_no`/`month_no` tables, so the period spinner must be populated before any past period is
 * requested.
 */
package ro.lanbelia.android.chinesepoker.online.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.lanbelia.android.chinesepoker.online.R;
import ro.lanbelia.android.chinesepoker.online.data.AdapterTop100General;
import ro.lanbelia.android.chinesepoker.online.data.HttpHelper;
import ro.lanbelia.android.chinesepoker.online.data.Top100GeneralItem;

import roboguice.inject.InjectView;

import sfs2x.client.core.BaseEvent;

public class Top100Fragment extends BaseFragment implements View.OnKeyListener, View.OnTouchListener  {
    /**
     * Argument key under which `newInstance` stores the period kind; `createView` reads it back
     * into `top100Type`.
     */
    private static final String KEY_TYPE = "type"; 
    
    /**
     * `GetDataTask` toggles this list and the progress bar below, so that only one of them is
     * visible at a time.
     */
    @InjectView(R.id.statsTop100List)
    private ListView listView;
    @InjectView(R.id.progress_bar)
    private ProgressBar progressBar;
 
       
    /**
     * One-based type sent as the `type` query parameter; the arrow buttons keep it within
     * `min_type`..`max_type`, and the type spinner position is always `type - 1`.
     */
    private int type = 1;
    private int max_type = 4;
    private int min_type = 1;
       
    /**
     * Index into the three-entry period spinners: 0 is the oldest period and the maximum, 2, is
     * the current one, which `getUrl` maps to the "current" script that takes no week, month or
     * year parameters.
     */
    private int week_pos, min_week_pos=0, max_week_pos=2;
    private int month_pos, min_month_pos=0, max_month_pos=2;
    private int current_week;
    private int current_month;
    private int current_year;
    /**
     * `getUrl` treats 1 as weekly and 2 as monthly and builds an empty URL for any other value,
     * while `onViewCreated` only checks whether it is odd or even.
     */
    private int top100Type = 0;
    /**
     * Per spinner position, the week or month number and its year, filled by `populateWeekSpinner`
     * and `populateMonthSpinner` and read by `getUrl` for positions below the maximum.
     */
    private int[] week_no = new int[3];
    private int[] week_year = new int[3];
    private int[] month_no = new int[3];
    private int[] month_year = new int[3];

    
    /**
     * Keeping the value in the argument Bundle lets it survive when the framework recreates the
     * fragment.
     */
    public static Top100Fragment newInstance(int type) {
        Top100Fragment fragment = new Top100Fragment();
        
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        
        return fragment;
    }
    
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.top100_fragment, container, false);
        
        //current week and month
        Calendar c = Calendar.getInstance(); 
        current_week = c.get(Calendar.WEEK_OF_YEAR);
        week_pos=max_week_pos;
        // `Calendar.MONTH` is zero-based, hence the +1; both positions start on the current period
        // to match the spinners' initial selection.
        current_month = c.get(Calendar.MONTH) + 1;
        month_pos=max_month_pos;
        current_year = c.get(Calendar.YEAR);
        
        // Needs the fragment to have been built through `newInstance`; otherwise `getArguments()`
        // returns null and this line throws.
        top100Type = getArguments().getInt(KEY_TYPE);
        
        // The six arrow images each move the type, week or month selection by one position,
        // bounded by the min/max fields.
        viewFragment.findViewById(R.id.img_decType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseType(v);
            }
        });
        viewFragment.findViewById(R.id.img_incType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseType(v);
            }
        });
        viewFragment.findViewById(R.id.img_decWeek).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseWeek(v);
            }
        });
        viewFragment.findViewById(R.id.img_incWeek).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseWeek(v);
            }
        });
        viewFragment.findViewById(R.id.img_decMonth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseMonth(v);
            }
        });
        viewFragment.findViewById(R.id.img_incMonth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseMonth(v);
            }
        });

        return viewFragment;
    }
 
    /**
     * Fetches again for whatever selection is current, without changing any state.
     */
    public void refresh() {
    	new GetDataTask().execute(getUrl());
    }
    
    
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        
        Spinner spinnerWeek = (Spinner) view.findViewById(R.id.top100_week_spinner);
        Spinner spinnerMonth = (Spinner) view.findViewById(R.id.top100_month_spinner);
        // Odd kinds, such as 1, show only the week selector; even kinds, such as 2, show only the
        // month selector and hide the week container.
        if(top100Type % 2==1) {
        	populateWeekSpinner(view, spinnerWeek);
        	spinnerMonth.setVisibility(View.GONE);
        	spinnerWeek.setVisibility(View.VISIBLE);
        	view.findViewById(R.id.top100_month_spinner_container).setVisibility(View.GONE);
        } else {
            populateMonthSpinner(view, spinnerMonth);
            spinnerWeek.setVisibility(View.GONE);
            spinnerMonth.setVisibility(View.VISIBLE);
            view.findViewById(R.id.top100_week_spinner_container).setVisibility(View.GONE);
        }
        
        Spinner spinnerType = (Spinner) view.findViewById(R.id.top100_type_spinner);
        populateTypeSpinner(view, spinnerType);
        
        // Initial load. The spinner listeners only fetch when the position they get differs from
        // the stored state, so the selections set during population do not start a second request;
        // for example, the type spinner starts at position 0, and 0 + 1 equals the initial `type`
        // of 1.
        new GetDataTask().execute(getUrl());
	}
 
    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void processEvent(BaseEvent event) {
    }
      

    
    /**
     * Spinner position `pos` stands for type `pos + 1`; the entry labels come from
     * `R.array.type_array`.
     */
    public void populateTypeSpinner(View view, Spinner spinner) {
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(view.getContext(), R.array.type_array, R.layout.spinner_top100_textview);
        adapter.setDropDownViewResource(R.layout.spinner_top100_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
               // Also skips the callback when an arrow button has already applied this same type.
               if(type!=pos+1) {
               type=pos+1;
               new GetDataTask().execute(getUrl());
               }
                
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
     }
    
    // Formats the 7-day range ending at calendar's date as "d.m - d.m", leaving the calendar unchanged
    private String getWeekLimits(Calendar calendar) {
        String week_limits="";
        Date date = calendar.getTime();
        // `Date.getDate()` gives the day of the month and `getMonth()` is zero-based, so each end
        // of the range is formatted as day.month with a one-based month.
        week_limits+=date.getDate()+"."+(date.getMonth()+1);
        calendar.add(Calendar.DATE, -6);
        date = calendar.getTime();
        week_limits=date.getDate()+"."+(date.getMonth()+1)+" - "+week_limits;
        // The calendar has to be restored, because `populateWeekSpinner` keeps stepping back from
        // it after this call.
        calendar.add(Calendar.DATE, 6);
        return week_limits;    
    }
    
    /**
     * Moves to the Sunday that ends the current Monday-based week, then walks back one Sunday at a
     * time: position 2 is labelled as the current week, and positions 1 and 0 are the two earlier
     * weeks, labelled by date range, with their week numbers and years stored for `getUrl`.
     */
    public void populateWeekSpinner(View view, Spinner spinner) {    
        String values[] = new String[3];
        Calendar c= Calendar.getInstance(Locale.UK);
        c.setFirstDayOfWeek(Calendar.MONDAY); 
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        
        week_no[max_week_pos] = c.get(Calendar.WEEK_OF_YEAR);
        week_year[max_week_pos] = c.get(Calendar.YEAR);
        values[max_week_pos] = getString(R.string.top100_current_week);
        // Each pass moves `c` back exactly 7 days, to the previous Sunday, before that week's
        // label and number are read.
        for(int i = max_week_pos -1; i >= 0 ; i--) {                
            c.add(Calendar.DATE, -7);
            values[i] = getWeekLimits(c);
            // The year is read from the week's Thursday, the year its UK (ISO) week number counts in.
            week_no[i] = c.get(Calendar.WEEK_OF_YEAR);
            // Going back 3 days from Sunday reaches Thursday; adding them back restores Sunday for
            // the next step of 7 days.
            c.add(Calendar.DATE, -3);
            week_year[i] = c.get(Calendar.YEAR);
            c.add(Calendar.DATE, 3);
        }
        
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(), R.layout.spinner_top100_textview, values);
        adapter.setDropDownViewResource(R.layout.spinner_top100_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
             if(week_pos != pos) {
               week_pos = pos;
               new GetDataTask().execute(getUrl());
             }
           }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        
        // Selects the current week; `week_pos` already equals `max_week_pos`, so the listener's
        // guard does not start a fetch.
        spinner.setSelection(max_week_pos);
     }
    
    /**
     * Maps a one-based month number to its localized name resource; any value outside 1..12 gives
     * an empty string.
     */
    public String getMonthName(int month_no) {
        String monthName="";
        switch(month_no) {
            case 1:
                monthName=getString(R.string.month_name_1);
                break;
            case 2:
                monthName=getString(R.string.month_name_2);
                break;
            case 3:
                monthName=getString(R.string.month_name_3);
                break;
            case 4:
                monthName=getString(R.string.month_name_4);
                break;
            case 5:
                monthName=getString(R.string.month_name_5);
                break;
            case 6:
                monthName=getString(R.string.month_name_6);
                break;
            case 7:
                monthName=getString(R.string.month_name_7);
                break;
            case 8:
                monthName=getString(R.string.month_name_8);
                break;
            case 9:
                monthName=getString(R.string.month_name_9);
                break;
            case 10:
                monthName=getString(R.string.month_name_10);
                break;
            case 11:
                monthName=getString(R.string.month_name_11);
                break;
            case 12:
                monthName=getString(R.string.month_name_12);
                break;
        }
        return monthName;
    }
    /**
     * Walks back one month per pass from the current month, so `Calendar` handles the year
     * rollover: if the current month is 1 of year Y, then `month_no` becomes {11, 12, 1} and
     * `month_year` becomes {Y-1, Y-1, Y}.
     */
    public void populateMonthSpinner(View view, Spinner spinner) {    
        String values[] = new String[3];
        Calendar c= Calendar.getInstance(Locale.UK);
        for(int i = max_month_pos; i >= min_month_pos ; i--) {                
            month_no[i] = c.get(Calendar.MONTH) + 1;
            month_year[i] = c.get(Calendar.YEAR);
            values[i] = getMonthName(month_no[i]);
            c.add(Calendar.MONTH, -1);
        }
        
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(), R.layout.spinner_top100_textview, values);
        adapter.setDropDownViewResource(R.layout.spinner_top100_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
             if(month_pos != pos) {
                month_pos=pos;
                new GetDataTask().execute(getUrl());
             }
                
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        
        // Selects the current month; `month_pos` already equals this value, so no extra fetch is
        // started.
        spinner.setSelection(max_month_pos);
     }
 	
	
	/**
	 * Sets a new adapter on every call instead of updating the old one, and receives null when the
	 * download or parsing failed.
	 */
	public void populateList(Top100GeneralItem[] values) {
        View view = getView();
        
        ListView listView = (ListView) getView().findViewById(R.id.statsTop100List);
           
        AdapterTop100General adapter = new AdapterTop100General(view.getContext(), R.layout.top100_general_listview_item_row, values);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
	}
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false here and in `onKey` leaves every event unconsumed.
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * Updates `type` first and then syncs the spinner to position `type - 1`, so the spinner
	 * listener's guard sees the new type as already applied.
	 */
	public void decreaseType(View view) {
	    
	    if(type>min_type) {
	        type--;
	        
	        Spinner spinner = (Spinner) getView().findViewById(R.id.top100_type_spinner);
	        spinner.setSelection(type-1);
	        new GetDataTask().execute(getUrl());
	    }
	}
	
	public void increaseType(View view) {
        
	    if(type<max_type) {	        
	        Spinner spinner = (Spinner) getView().findViewById(R.id.top100_type_spinner);
	        // The old `type` is the spinner position of the next type; for example, moving from
	        // type 2 to 3 selects position 2.
	        spinner.setSelection(type);	        
	        type++;
	        
	        new GetDataTask().execute(getUrl());
	    }
    }
	/**
	 * Lowering `week_pos` moves to an older week; position 0 is the oldest of the three.
	 */
	public void decreaseWeek(View view) {
	    if(week_pos>min_week_pos) {
	        week_pos--;
	        Spinner spinner = (Spinner) getView().findViewById(R.id.top100_week_spinner);
	        spinner.setSelection(week_pos);
	        new GetDataTask().execute(getUrl());
	    }
	}
	
	/**
	 * Raising `week_pos` moves toward the current week, position 2, where `getUrl` switches to the
	 * current-week script.
	 */
	public void increaseWeek(View view) {
        if(week_pos<max_week_pos) {
            
            week_pos++;
            Spinner spinner = (Spinner) getView().findViewById(R.id.top100_week_spinner);
            spinner.setSelection(week_pos);              
            new GetDataTask().execute(getUrl());
        }
    }
	/**
	 * Lowering `month_pos` moves to an older month, stopping at `min_month_pos`.
	 */
	public void decreaseMonth(View view) {
	    if(month_pos>min_month_pos) {
              month_pos--;
	        Spinner spinner = (Spinner) getView().findViewById(R.id.top100_month_spinner);
	        spinner.setSelection(month_pos);
	        new GetDataTask().execute(getUrl());
	    }
	}
	
	/**
	 * Raising `month_pos` moves toward the current month; reaching position 2 selects the
	 * current-month script.
	 */
	public void increaseMonth(View view) {
        if(month_pos<max_month_pos) {
            Spinner spinner = (Spinner) getView().findViewById(R.id.top100_month_spinner);
            month_pos++;
            spinner.setSelection(month_pos);
            new GetDataTask().execute(getUrl());
        }
    }
	
	
	/**
	 * One instance is created per request; the URL is computed on the UI thread before `execute`,
	 * so it captures the selection at the moment of the click.
	 */
	private class GetDataTask extends AsyncTask<String, Void, Top100GeneralItem[]> {
        private ProgressDialog dialog;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the download starts.
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        
        protected Top100GeneralItem[] doInBackground(String... urls) {
            Top100GeneralItem[] values = null;
            // A null reply or a detached activity leaves `values` null; the expected reply is a
            // JSON array of objects with the fields `no`, `nickname`, `country` and `points`.
            String JsonResponse = HttpHelper.connect(urls[0]);
            if(JsonResponse != null && getMyActivity() != null) {  
            try {
                JSONArray jArray = new JSONArray(JsonResponse);
                values =  new Top100GeneralItem[jArray.length()];
             
                for(int i=0; i< jArray.length(); i++){
                    JSONObject jObject = jArray.getJSONObject(i);
                    int no = jObject.getInt("no");
                    String nickname = jObject.getString("nickname");
                    String country = jObject.getString("country");
                    int points = jObject.getInt("points");
                    values[i] = new Top100GeneralItem(no,nickname,country,points);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                values = null;
            }
            }
           return values;
        }

        protected void onPostExecute(Top100GeneralItem[] result) {
            super.onPostExecute(result);
            // Skips the UI update if the fragment lost its view or activity while the download was
            // running.
            if(getView() != null && getMyActivity() != null) {
                listView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                populateList(result);
            }
        }
    }
	
    /**
     * Builds the URL from the activity's script server base. For example, kind 1 with `week_pos` 0
     * and type 3 gives "statsTop100GeneralWeek.php?type=3&week=" followed by `week_no[0]` and
     * "&year=" followed by `week_year[0]`.
     */
    private String getUrl(){
        String url = getMyActivity().getScriptServer();
        if(top100Type ==1) {
          if(week_pos==max_week_pos)
            url +="statsTop100GeneralCurrentWeek.php?type="+type;
          else
            url += "statsTop100GeneralWeek.php?type="+type+"&week="+week_no[week_pos]+"&year="+week_year[week_pos];
        } else if(top100Type ==2) {
          if(month_pos==max_month_pos)
            url +="statsTop100GeneralCurrentMonth.php?type="+type;
          else
                url += "statsTop100GeneralMonth.php?type="+type+"&month="+month_no[month_pos]+"&year="+month_year[month_pos];
        } else 
        	url="";
        Log.d("ANA", "url: "+url);
        return url;
    }
    
}
