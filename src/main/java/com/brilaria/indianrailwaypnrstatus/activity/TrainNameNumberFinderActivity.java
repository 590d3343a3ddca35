/*
 * Runs a screen for looking up one train either by name or by number, using two collapsible forms
 * that each hold a text field, a clear icon and a check button. Text watchers enable a check
 * button only while its trimmed text is non-empty. An enabled button's click validates the field,
 * stores the value in mTrainName or mTrainNumber, and starts FetchLoadTask, which queries
 * APIManager off the main thread and leaves the answer in mTrainItem. onPostExecute then either
 * shows that item as a one-row list through populateContent or shows an error dialog. onDestroy
 * cancels the task and nulls mContext, and the async callbacks check mContext before touching
 * views.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.adapter.TrainsFinderAdapter;
import com.brilaria.indianrailwaypnrstatus.lib.ExpandCollapseAnimationUtils;
import com.brilaria.indianrailwaypnrstatus.lib.FancyButton;
import com.brilaria.indianrailwaypnrstatus.manager.APIManager;
import com.brilaria.indianrailwaypnrstatus.model.TrainItem;
import com.brilaria.indianrailwaypnrstatus.parser.ParserConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;

import java.util.ArrayList;

/**
 * View fields stay null until the runnable that loadUI posts has run, which happens after onCreate
 * has returned.
 */
public class TrainNameNumberFinderActivity extends Activity
{

    /**
     * Latest trimmed text of the name field, written and read only by
     * mFindTrainNameEdittextWatcher.
     */
    private String mSourceString;

    /**
     * Latest trimmed text of the number field, written and read only by
     * mFindTrainNumberEdittextWatcher.
     */
    private String mFindTrainNumberString;

    /**
     * Created on the first successful lookup, attached to list_view once, and reused for every
     * later result.
     */
    private TrainsFinderAdapter mTrainsFinderAdapter;

    private ImageView clear_find_train_name_imageview, clear_find_train_number_imageview;

    private FancyButton check_find_train_name_button, check_find_train_number_button;

    private RelativeLayout train_finder_view;

    private EditText find_train_name_edittext, find_train_number_edittext;

    private ListView list_view;

    private Context mContext;

    /**
     * At most one task is kept here, because startLoadTask cancels and drops the previous one
     * before storing a new one.
     */
    private FetchLoadTask mLoadTask;

    /**
     * Set on the main thread by doValidation and read by FetchLoadTask.doInBackground on a worker
     * thread; clearText resets them to "" and onDestroy to null.
     */
    private String mTrainName, mTrainNumber;

    /**
     * Holds only the latest result, since populateContent builds a new one-item list for each
     * success.
     */
    private ArrayList<TrainItem> mTrainItemsList;

    /**
     * Written by doInBackground and read by onPostExecute and populateContent; it also holds a
     * response that failed isResponseOk.
     */
    private TrainItem mTrainItem;


    /**
     * Arrow rotation length in milliseconds, used whenever mDuration is 0.
     */
    private static final int DEFAULT_DURATION = 300;

    /**
     * These are 0 unless assigned, in which case startSwitcherAnimation falls back to
     * DEFAULT_DURATION.
     */
    private int mDuration, mCollapseDuration, mExpandDuration;

    /**
     * Each flag flips on every open or close of its form and sets which way that form's arrow
     * rotates.
     */
    private boolean mIsTrainNameExpand, mIsTrainNumberExpand;


    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_name_number_finder_layout);
        mContext = this;
        // View lookup and wiring are deferred to loadUI, so they do not run inside onCreate
        // itself.
        loadUI();
    }


    private void loadUI()
    {
        // The worker thread only posts a runnable to the main thread, because views may be touched
        // only there. initView must run first, since every later call in the runnable reads the
        // view fields it sets.
        Thread thread = new Thread()
        {
            @Override public void run()
            {
                TrainNameNumberFinderActivity.this.runOnUiThread(new Runnable()
                {
                    @Override public void run()
                    {
                        initView();
                        initBannerAds();
                        // Both check buttons start greyed out with no listener, matching the two
                        // empty fields.
                        enableDisableTrainNameCheckButton(false);
                        enableDisableTrainNumberCheckButton(false);
                        findExpandableLayout();

                    }
                });
            }
        };
        thread.start();
    }

    private void initView()
    {
        clear_find_train_name_imageview = (ImageView) findViewById(R.id.clear_find_train_name_imageview);
        clear_find_train_number_imageview = (ImageView) findViewById(R.id.clear_find_train_number_imageview);
        check_find_train_name_button = (FancyButton) findViewById(R.id.check_find_train_name_button);
        check_find_train_number_button = (FancyButton) findViewById(R.id.check_find_train_number_button);
        find_train_name_edittext = (EditText) findViewById(R.id.find_train_name_edittext);
        find_train_number_edittext = (EditText) findViewById(R.id.find_train_number_edittext);
        list_view = (ListView) findViewById(R.id.list_view);
        train_finder_view = (RelativeLayout) findViewById(R.id.train_finder_view);

        // From here on, every edit of the name field re-evaluates whether its check button is
        // enabled.
        find_train_name_edittext.addTextChangedListener(mFindTrainNameEdittextWatcher);

        find_train_number_edittext.addTextChangedListener(mFindTrainNumberEdittextWatcher);

        // Both clear icons call clearText, which empties both fields. The resulting setText calls
        // fire both watchers, which disable both check buttons and hide both icons.
        clear_find_train_name_imageview.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                clearText();
            }
        });

        clear_find_train_number_imageview.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                clearText();
            }
        });

    }


    // Initialize banner ads
    private void initBannerAds()
    {
        RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
        AppUtils.setAdsView(this, bottomAdsView, AdsProvider.getBannerId1(mContext));
    }


    /**
     * Dispatches on the clicked view's id. Back closes the screen. Reset empties both fields,
     * hides the result area and returns focus to the name field. Info shows the usage dialog.
     */
    public void viewClickHandler(View view)
    {
        if (view.getId() == R.id.back_view)
        {
            finish();
        } else if (view.getId() == R.id.reset_view)
        {
            clearText();
            train_finder_view.setVisibility(View.GONE);

            find_train_name_edittext.requestFocus();
        } else if (view.getId() == R.id.info_view)
        {
            AppUtils.showAlertDialog(mContext, getString(R.string.how_to_use_info), getString(R.string.trains_finder_form_info));
        }

    }


    // Clear edittext view
    private void clearText()
    {
        // setText fires the text watchers synchronously, so the check buttons are disabled as a
        // side effect.
        find_train_name_edittext.setText("");
        find_train_number_edittext.setText("");

        // The stored query values are reset as well as the fields, so a stale value is not left
        // behind for a later task.
        mTrainName = "";
        mTrainNumber = "";

    }


    /**
     * Reads only the field that was chosen, trims it, and stores it where doInBackground will read
     * it. Input of "   " trims to "", shows the matching toast and returns false. Any non-empty
     * value returns true.
     */
    private boolean doValidation(boolean doValidateForTrainName)
    {
        boolean valid = true;

        if (doValidateForTrainName)
        {

            mTrainName = find_train_name_edittext.getText().toString().trim();

            if (TextUtils.isEmpty(mTrainName))
            {
                AppUtils.showToast(mContext, getString(R.string.empty_train_name));
                return false;
            }
            else
            {
                valid = true;
            }

        }
        else
        {

            mTrainNumber = find_train_number_edittext.getText().toString().trim();

            if (TextUtils.isEmpty(mTrainNumber))
            {
                AppUtils.showToast(mContext, getString(R.string.empty_train_number));
                return false;
            }
            else
            {
                valid = true;
            }
        }



        return valid;

    }


    /**
     * Enabling calls clickedListener, which installs new listeners on both check buttons.
     * Disabling clears only this button's listener, and the enabled and clickable flags control
     * clicks on it.
     */
    private void enableDisableTrainNameCheckButton(boolean enable)
    {
        check_find_train_name_button.setEnabled(enable);
        check_find_train_name_button.setClickable(enable);

        if (enable)
        {
            check_find_train_name_button.setBackgroundResource(R.drawable.pnr_button_selector);
            check_find_train_name_button.setTextColor(mContext.getResources().getColor(R.color.white));
            clickedListener();
        }
        else
        {
            check_find_train_name_button.setBackgroundResource(R.drawable.button_disabled);
            check_find_train_name_button.setTextColor(mContext.getResources().getColor(R.color.grey));
            check_find_train_name_button.setOnClickListener(null);

        }


    }


    /**
     * Same as enableDisableTrainNameCheckButton, but for the number form's check button.
     */
    private void enableDisableTrainNumberCheckButton(boolean enable)
    {
        check_find_train_number_button.setEnabled(enable);
        check_find_train_number_button.setClickable(enable);

        if (enable)
        {
            check_find_train_number_button.setBackgroundResource(R.drawable.pnr_button_selector);
            check_find_train_number_button.setTextColor(mContext.getResources().getColor(R.color.white));
            clickedListener();
        }
        else
        {
            check_find_train_number_button.setBackgroundResource(R.drawable.button_disabled);
            check_find_train_number_button.setTextColor(mContext.getResources().getColor(R.color.grey));
            check_find_train_number_button.setOnClickListener(null);

        }


    }


    /**
     * Each call replaces the listeners on both buttons. The value is validated again at click
     * time, so the text sent is whatever the field holds when the button is tapped.
     */
    private void clickedListener()
    {
        // Click listener for check button
        check_find_train_name_button.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // Hide keypad
                AppUtils.hideKeypad(mContext, find_train_name_edittext);

                if (doValidation(true))
                {
                    startLoadTask(true);
                }
            }
        });

        // Click listener for check button
        check_find_train_number_button.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // Hide keypad
                AppUtils.hideKeypad(mContext, find_train_name_edittext);

                if (doValidation(false))
                {
                    startLoadTask(false);
                }
            }

        });
    }

    /**
     * Without a connection, only an error dialog appears and no task starts. Otherwise any earlier
     * task is cancelled and released, and a new task that queries by name or by number according
     * to isTrainName is started.
     */
    private void startLoadTask(boolean isTrainName)
    {
        if (AppUtils.isInternetConnected(mContext))
        {
            if (mLoadTask != null)
            {
                mLoadTask.cancel(true);
                mLoadTask = null;
            }

            mLoadTask = new FetchLoadTask(isTrainName);
            mLoadTask.execute();
        }
        else
        {
            AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.no_internet));
        }

    }

    /**
     * Its callers are already on the main thread. The helper thread just posts the display work
     * back to the main thread, and the 10 ms sleep only delays the helper's own exit.
     */
    private void populateContent()
    {
        Thread thread = new Thread()
        {
            @Override public void run()
            {
                try
                {
                    TrainNameNumberFinderActivity.this.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            // A successful lookup replaces the list with a new single-item list.
                            // The adapter is created and attached once, then reused. Nothing is
                            // shown once onDestroy has cleared mContext and the views.
                            if (mContext == null)
                            {
                                return;
                            }
                            // With no item, both the list and the result area are hidden.
                            if (mTrainItem != null)
                            {


                                if (mTrainsFinderAdapter == null)
                                {
                                    mTrainsFinderAdapter = new TrainsFinderAdapter(mContext);
                                    list_view.setAdapter(mTrainsFinderAdapter);
                                }

                                // A new list is built for each success, so setList receives only
                                // the current result and earlier ones are dropped.
                                mTrainItemsList = new ArrayList<TrainItem>();
                                mTrainItemsList.add(mTrainItem);


                                mTrainsFinderAdapter.setList(mTrainItemsList);
                                train_finder_view.setVisibility(View.VISIBLE);
                                list_view.setVisibility(View.VISIBLE);

                            }
                            else
                            {
                                list_view.setVisibility(View.GONE);
                                train_finder_view.setVisibility(View.GONE);
                            }

                        }
                    });

                    Thread.sleep(10);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        };
        thread.start();

    }


    /**
     * Wires the two arrow icons to open and close their forms. Opening one form also closes the
     * other if the other is visible, flipping that form's flag and arrow too.
     */
    private void findExpandableLayout()
    {

        final RelativeLayout train_name_expandable_layout = (RelativeLayout) findViewById(R.id.find_train_name_expand_layout);

        final ImageView train_name_switcher = (ImageView) findViewById(R.id.find_train_name_switcher_textview);

        final RelativeLayout train_number_expandable_layout = (RelativeLayout) findViewById(R.id.find_train_number_expand_layout);

        final ImageView train_number_switcher = (ImageView) findViewById(R.id.find_train_number_switcher_textview);


        findViewById(R.id.find_train_name_switcher_textview).setOnClickListener(new View.OnClickListener()
        {

            @Override public void onClick(View v)
            {
                // The layout's current visibility, not mIsTrainNameExpand, decides whether this
                // click collapses or expands. The flag flips each time the form opens or shuts and
                // only sets the arrow's direction.
                if (train_name_expandable_layout.getVisibility() == View.VISIBLE)
                {
                    mIsTrainNameExpand = !mIsTrainNameExpand;
                    ExpandCollapseAnimationUtils.collapse(train_name_expandable_layout);
                    startSwitcherAnimation(train_name_switcher, mIsTrainNameExpand);
                }
                else
                {
                    mIsTrainNameExpand = !mIsTrainNameExpand;


                    startSwitcherAnimation(train_name_switcher, mIsTrainNameExpand);
                    ExpandCollapseAnimationUtils.expand(train_name_expandable_layout);

                    // Example: with the number form open, a tap on the name arrow expands the name
                    // form and collapses the number form. Both flags flip, and both arrows turn.
                    if (train_number_expandable_layout.getVisibility() == View.VISIBLE)
                    {
                        mIsTrainNumberExpand = !mIsTrainNumberExpand;
                        ExpandCollapseAnimationUtils.collapse(train_number_expandable_layout);
                        startSwitcherAnimation(train_number_switcher, mIsTrainNumberExpand);
                    }
                }

            }
        });

        findViewById(R.id.find_train_number_switcher_textview).setOnClickListener(new View.OnClickListener()
        {

            @Override public void onClick(View v)
            {
                if (train_number_expandable_layout.getVisibility() == View.VISIBLE)
                {
                    mIsTrainNumberExpand = !mIsTrainNumberExpand;
                    ExpandCollapseAnimationUtils.collapse(train_number_expandable_layout);
                    startSwitcherAnimation(train_number_switcher, mIsTrainNumberExpand);
                }
                else
                {
                    mIsTrainNumberExpand = !mIsTrainNumberExpand;

                    // The order here is the reverse of collapsing: the arrow starts turning before
                    // the layout expands.
                    startSwitcherAnimation(train_number_switcher, mIsTrainNumberExpand);
                    ExpandCollapseAnimationUtils.expand(train_number_expandable_layout);

                    if (train_name_expandable_layout.getVisibility() == View.VISIBLE)
                    {
                        mIsTrainNameExpand = !mIsTrainNameExpand;
                        ExpandCollapseAnimationUtils.collapse(train_name_expandable_layout);
                        startSwitcherAnimation(train_name_switcher, mIsTrainNameExpand);
                    }
                }

            }
        });


    }


    /**
     * While mDuration is 0, every turn lasts 300 ms whatever the direction. Otherwise the expand
     * or collapse duration is chosen according to mIsExpand.
     */
    private void startSwitcherAnimation(View mSwitcher, boolean mIsExpand)
    {
        Animation roateAnimation = createRotateAnimation(mSwitcher, mDuration == 0 ? DEFAULT_DURATION : (mIsExpand ? mExpandDuration : mCollapseDuration),
                mIsExpand);
        mSwitcher.startAnimation(roateAnimation);
    }


    /**
     * The pivot is the view's centre, found by halving with a right shift: a 48 by 48 icon turns
     * about (24, 24). Expanding runs from 0 to -180 degrees and collapsing runs back from -180 to
     * 0. setFillAfter keeps the final angle, so the arrow stays turned when the animation ends.
     */
    private RotateAnimation createRotateAnimation(View view, int mDuration, boolean mIsExpand)
    {
        int pivotX = view.getWidth() >> 1; // / 2
        int pivotY = view.getHeight() >> 1; // / 2
        RotateAnimation animation = new RotateAnimation(mIsExpand ? 0 : -180, !mIsExpand ? 0 : -180, pivotX, pivotY);
        animation.setDuration(mDuration);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Shows a loading dialog, runs one lookup on a worker thread, then reports the outcome on the
     * main thread.
     */
    public class FetchLoadTask extends AsyncTask<Void, Void, Boolean>
    {

        /**
         * Fixed at construction, this picks whether mTrainName or mTrainNumber is sent.
         */
        boolean isTrainName;


        public FetchLoadTask(boolean isTrainName)
        {
            this.isTrainName = isTrainName;
        }


        @Override protected void onPreExecute()
        {
            super.onPreExecute();
            AppUtils.showLoadingDialog(mContext, getString(R.string.loading_trains));

        }


        /**
         * Both branches call the same API method and differ only in the string they pass. Any
         * exception returns false and leaves mTrainItem as it was, but onPostExecute treats false
         * as a failure whatever mTrainItem holds.
         */
        @Override protected Boolean doInBackground(Void... params)
        {
            try
            {
                if (isTrainName)
                {
                    // Get train details from server
                    mTrainItem = APIManager.getInstance().getTrainNameNumber(mContext, mTrainName);
                }
                else
                {
                    // Get train details from server
                    mTrainItem = APIManager.getInstance().getTrainNameNumber(mContext, mTrainNumber);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }

            return true;
        }


        /**
         * Once onDestroy has nulled mContext, nothing here runs, and onDestroy has already
         * dismissed the dialog if the task was running.
         */
        @Override protected void onPostExecute(Boolean result)
        {
            if (mContext != null)
            {
                super.onPostExecute(result);
                AppUtils.dismissLoadingDialog();

                // Check train item is valid or not; a false result (an exception) counts as none
                if (result && mTrainItem != null)
                {
                    // Check response is ok or not
                    if (mTrainItem.isResponseOk())
                    {
                        // This code is already on the main thread. The thread posts
                        // populateContent back to it, and both isTrainName branches do the same
                        // thing.
                        Thread thread = new Thread()
                        {
                            @Override public void run()
                            {
                                try
                                {
                                    TrainNameNumberFinderActivity.this.runOnUiThread(new Runnable()
                                    {
                                        public void run()
                                        {

                                            if (isTrainName)
                                            {
                                                populateContent();
                                            }
                                            else
                                            {
                                                populateContent();
                                            }
                                        }
                                    });

                                    Thread.sleep(10);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        };
                        thread.start();

                    }
                    else
                    {
                        train_finder_view.setVisibility(View.GONE);

                        // Show fetch fail error
                        if (ParserConstants.CODE_204.equals(mTrainItem.getResponseCode()))
                        {
                            AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
                        }
                        else
                        {
                            AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.server_error));
                        }
                    }

                }
                else
                {
                    train_finder_view.setVisibility(View.GONE);
                    // Show fetch fail error
                    AppUtils.showAlertDialog(mContext, getString(R.string.error), getString(R.string.fetch_failed));
                }

            }
        }

    }




    /**
     * Dismisses the loading dialog only for a task that is still running, cancels the task, and
     * drops view and state references. Nulling mContext is the signal that onPostExecute and
     * populateContent check before touching views.
     */
    @Override protected void onDestroy()
    {
        if (mContext != null)
        {
            if (mLoadTask != null)
            {
                if (mLoadTask.getStatus() == AsyncTask.Status.RUNNING) AppUtils.dismissLoadingDialog();
                mLoadTask.cancel(true);
                mLoadTask = null;
            }
            list_view = null;
            train_finder_view = null;
            find_train_name_edittext = null;
            find_train_number_edittext = null;
            mTrainName = null;
            mTrainItemsList = null;
            mTrainNumber = null;
            check_find_train_name_button = null;
            check_find_train_number_button = null;

            mContext = null;
            super.onDestroy();
        }
    }


    /**
     * Runs on every edit, including the setText("") calls from clearText. Input that trims to
     * empty, such as "  ", disables the name check button and hides its clear icon. Any other text
     * enables the button and shows the icon.
     */
    TextWatcher mFindTrainNameEdittextWatcher = new TextWatcher()
    {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {}

        @Override public void onTextChanged(CharSequence input, int start, int before, int count)
        {
            // Get source string
            mSourceString = input.toString().trim();

            // Check source string is empty or not
            if (!TextUtils.isEmpty(mSourceString) && mSourceString.length() > 0)
            {
                // Enable check button
                enableDisableTrainNameCheckButton(true);

                // Show clear train name image
                clear_find_train_name_imageview.setVisibility(View.VISIBLE);
            }
            else
            {
                // Disable check button
                enableDisableTrainNameCheckButton(false);

                // Hide clear train name image
                clear_find_train_name_imageview.setVisibility(View.GONE);
            }

        }


        @Override public void afterTextChanged(Editable s)
        {}
    };


    /**
     * Mirrors the name watcher for the number field. Here the clear icon is hidden before the
     * button is disabled.
     */
    TextWatcher mFindTrainNumberEdittextWatcher = new TextWatcher()
    {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {}

        @Override public void onTextChanged(CharSequence input, int start, int before, int count)
        {
            // Get source string
            mFindTrainNumberString = input.toString().trim();

            // Check source string is empty or not
            if (!TextUtils.isEmpty(mFindTrainNumberString) && mFindTrainNumberString.length() > 0)
            {

                enableDisableTrainNumberCheckButton(true);

                // Show clear train number image
                clear_find_train_number_imageview.setVisibility(View.VISIBLE);
            }
            else
            {

                // Hide clear train number image
                clear_find_train_number_imageview.setVisibility(View.GONE);

                enableDisableTrainNumberCheckButton(false);
            }

        }


        @Override public void afterTextChanged(Editable s)
        {}
    };

}
