/*
 * Shows a fixed list of seventeen question-and-answer pairs about ticket statuses in a list view,
 * with a banner area above it. onCreate inflates the layout, tries to load a banner into the
 * template frame, wires the toolbar back icon and starts QnaLoadTask on the thread pool. The
 * task's doInBackground fills the shared qnaItems list with one two-key map per entry. Its
 * onPostExecute then runs back on the UI thread, finds the list view and binds a QnaAdapter over
 * that same list. The adapter is created only after the list has been filled, because the task
 * runs these two steps in that order.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import adapters.QnaAdapter;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen.AppStartedScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

public class QNAScreen extends AppCompatActivity {

    /**
     * Toolbar back icon, looked up in onCreate; its click handler routes taps to onBackPressed.
     */
    public ImageView backButton;
    /**
     * Holds this activity, assigned in onCreate, so the banner call can receive it as an Activity
     * argument.
     */
    public Activity activity;



    /**
     * Empty public no-argument constructor, which the platform uses to create the activity; all
     * setup happens in onCreate instead.
     */
    public QNAScreen() {
    }


    /**
     * Assigned only in onPostExecute, so it stays null until the loading task has finished.
     */
    public ListView listView;
    /**
     * Shared by the background task, which appends to it, and the adapter built in onPostExecute.
     * Each element is a map with exactly two keys, "ques" and "ans". The list is created with the
     * activity and never cleared, so each run of the task adds its entries after any already
     * present.
     */
    public ArrayList<HashMap<String, String>> qnaItems = new ArrayList<HashMap<String, String>>();


    /**
     * Container the banner is loaded into, found by the my_template id.
     */
    public FrameLayout templateLayout;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before setContentView and the view lookups so the activity is
        // initialised first.
        super.onCreate(savedInstanceState);


        // The layout must be set before any findViewById below; otherwise those lookups return
        // null.
        setContentView(R.layout.qna_screen);
        activity = this;


        templateLayout = findViewById(R.id.my_template);
        // Any exception thrown while loading the banner, including one from a static holder that
        // has not been set, is caught and ignored, so the back button and the list are still set
        // up.
        try {
            AppStartedScreen.bannerAdHolder.loadBanner(activity, templateLayout);
        } catch (Exception e) {

        }
        backButton = findViewById(R.id.toolbar_back);
        // Delegates to onBackPressed, so the toolbar icon and the system back key both just finish
        // the activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        // Runs the task on the shared thread pool rather than the default serial executor, so it
        // does not queue behind other AsyncTasks. The empty-string argument reaches doInBackground
        // but is not read there.
        new QnaLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");



    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item finishes the activity and returns true to mark the event as handled;
        // every other item falls through to the superclass.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Non-static inner task, so it can reach qnaItems, listView and findViewById of the enclosing
     * activity. Its String parameter and result types carry no data: the argument is ignored and
     * null is returned.
     */
    public class QnaLoadTask extends AsyncTask<String, Integer, String> {


        @Override
        public String doInBackground(String... args) {
            // Runs on a worker thread. Every entry follows the same three steps: create a map, put
            // the question under "ques" and the answer under "ans", then append it. The list
            // therefore ends up in the order written here, 1 through 17.
            HashMap<String, String> question1;
            question1 = new HashMap<String, String>();
            question1.put("ques", "If I have a ticket with either RLWL17/ WL7 or GNWL15 / WL12 status on my ticket, what does it mean?");
            question1.put("ans", "It simply means that out of 17, 10 passengers have cancelled their tickets, and hence the number 7 (latter). Your ticket will only get confirmed if 7 more passengers who have already booked their tickets, happen to cancel them. Same goes for GNWL15/12 except that it falls under the general waiting list.");
            qnaItems.add(question1);

            HashMap<String, String> question2;
            question2 = new HashMap<String, String>();
            question2.put("ques", "I have a waitlisted ticket with multiple passengers. If at least one of the passengers' tickets gets confirmed (partially confirmed ticket), are the other passengers (with status for example, WL 1) allowed to board the train?");
            question2.put("ans", "You can only board the train provided at least one passenger's status is confirmed/RAC. However, all passengers on the same ticket are allowed to travel, even if their status is showing waiting.");
            qnaItems.add(question2);

            HashMap<String, String> question3;
            question3 = new HashMap<String, String>();
            question3.put("ques", "I have booked a ticket online on IRCTC with WL status, will it automatically get cancelled if it doesn't get confirmed?");
            question3.put("ans", "After the chart is prepared, if the ticket booked online still remains waitlisted then it automatically gets cancelled. And this is applicable for both Tatkal and general tickets.");
            qnaItems.add(question3);

            HashMap<String, String> question4;
            question4 = new HashMap<String, String>();
            question4.put("ques", "My status is not confirmed. Can I still board trains like Rajdhani?");
            question4.put("ans", "We strongly recommend you DO NOT board a train if your ticket is not confirmed. Also, you cannot board trains like Shatabdi, Rajdhani, Duronto, and Garib Rath with a waitlisted ticket. However, in case of an emergency, please go to the station master and get permission from him.");
            qnaItems.add(question4);

            HashMap<String, String> question5;
            question5 = new HashMap<String, String>();
            question5.put("ques", "I have a waitlisted ticket (WL 12, WL 13, WL 14, WL 15). What are the chances of confirmation of my ticket?");
            question5.put("ans", "Check your current PNR status and confirmation of your ticket on the Indian Railway app. We have recently added a new feature that will tell you the chances of confirmation for a waitlisted ticket.");
            qnaItems.add(question5);

            HashMap<String, String> question6;
            question6 = new HashMap<String, String>();
            question6.put("ques", "I booked a ticket with PNR status WL 50, and the current status is \"confirmed\", but I cannot find my seat number anywhere. Is my ticket confirmed?");
            question6.put("ans", "Yes, your ticket is confirmed. It's only after the chart is prepared that you'll get your berth details (happens a few hours before the train departs).");
            qnaItems.add(question6);

            HashMap<String, String> question7;
            question7 = new HashMap<String, String>();
            question7.put("ques", "Out of GNWL, CKWL, RLWL, RSWL, RQWL or PQWL, which status tickets get confirmed easily?");
            question7.put("ans", "Please refer to the Train Facts feature for the meaning of these statuses. However, GNWL statuses have the most chances for confirmation while RQWL status have the least.");
            qnaItems.add(question7);

            HashMap<String, String> question8;
            question8 = new HashMap<String, String>();
            question8.put("ques", "My reservation status is \"RAC\", does it mean that my seat has been confirmed?");
            question8.put("ans", "RAC simply means \"Reservation Against Cancellation\". It entitles you for a half-berth in the train (sidelower).However, generally most RAC tickets get confirmed and a passenger is allotted a full-berth. This is also valid for trains like Rajdhani and Duronto. E-tickets with this status are also valid tickets.");
            qnaItems.add(question8);

            HashMap<String, String> question9;
            question9 = new HashMap<String, String>();
            question9.put("ques", "What is chart preparation in Indian Railways?");
            question9.put("ans", "Two to four hours before the departure of a train, Indian Railways releases a list of all the passengers with their actual seat numbers. In this chart, all the waitlisted and RAC statuses are confirmed. You cannot board a train if your name is not in the chart. However, if your ticket is confirmed and you still can’t see your name in the chart, consult the TTE before boarding the train.");
            qnaItems.add(question9);

            HashMap<String, String> question10;
            question10 = new HashMap<String, String>();
            question10.put("ques", "What is \"VIKALP--Alternate Train Accommodation Scheme\"?");
            question10.put("ans", "The Indian Railways has come up with a new scheme called \"VIKALP--Alternate Train Accommodation Scheme\"to provide waitlisted passengers with confirmed accommodation in alternate trains. Moreover, the scheme aims at making an optimal use of the available accommodation. The scheme is running on Delhi-Jammu and Delhi-Lucknow sectors since November 1, 2015.");
            qnaItems.add(question10);

            HashMap<String, String> question11;
            question11 = new HashMap<String, String>();
            question11.put("ques", "I have a waiting list Tatkal ticket. What are the chances of this getting confirmed?");
            question11.put("ans", "Since Tatkal tickets are bought by people who have sudden and urgent travel plans, the chances of them getting confirmed are low. Hence, it is advisable to always buy confirmed tickets.");
            qnaItems.add(question11);

            HashMap<String, String> question12;
            question12 = new HashMap<String, String>();
            question12.put("ques", "Can \"Tatkal waiting list\" ticket be cancelled?");
            question12.put("ans", "Yes, \"Tatkal waiting list ticket\" can be cancelled (both quota and general). Now, one can also get 50% refund depending on the time frame.");
            qnaItems.add(question12);

            HashMap<String, String> question13;
            question13 = new HashMap<String, String>();
            question13.put("ques", "How to ensure quick payment while booking a Tatkal ticket on IRCTC?");
            question13.put("ans", "Booking a Tatkal ticket is all about making a swift transaction. So if you can complete your payment quickly through Internet banking then you stand a good chance of getting a Tatkal ticket.");
            qnaItems.add(question13);

            HashMap<String, String> question14;
            question14 = new HashMap<String, String>();
            question14.put("ques", "I have a general quota ticket in waitlisted status. What are the chances of it getting confirmed or should I buy a tatkal ticket?");
            question14.put("ans", "The Indian Railway app is your perfect answer. The PNR prediction feature in the app will tell you the chances of the ticket getting confirmed and then you can decide accordingly.");
            qnaItems.add(question14);

            HashMap<String, String> question15;
            question15 = new HashMap<String, String>();
            question15.put("ques", "What is premium Tatkal quota?");
            question15.put("ans", "Around 50% of Tatkal tickets are sold under premium Tatkal quota for 80 selected trains such as Mumbai-Delhi Rajdhani and Vaishali Express. In case of premium Tatkal quota tickets, the price increases with demand and only online booking is allowed for the same.");
            qnaItems.add(question15);

            HashMap<String, String> question16;
            question16 = new HashMap<String, String>();
            question16.put("ques", "Can one get a refund on Tatkal ticket if the train is running late?");
            question16.put("ans", "In case of the train running late by more than 3 hours one can cancel a Tatkal ticket and get full refund. All you need to do is file TDR before departure of the train to avail full refund in case of e-tickets.");
            qnaItems.add(question16);

            HashMap<String, String> question17;
            question17 = new HashMap<String, String>();
            question17.put("ques", "What is the time frame to get refund after filing TDR?");
            question17.put("ans", "Usually it takes 4 to 8 working days days to get the refund amount.");
            qnaItems.add(question17);

            // This null is what onPostExecute receives as s; it is not used there.
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            // Runs on the UI thread after doInBackground has returned, so the list is complete and
            // it is allowed to touch views here.
            super.onPostExecute(s);
            listView = findViewById(R.id.list_train_qna);
            // The adapter gets the same list object the task just filled, with QNAScreen.this as
            // its context.
            QnaAdapter adapter = new QnaAdapter(QNAScreen.this, qnaItems);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {

        // Finishes directly without calling super, so pressing back and tapping the toolbar icon
        // behave the same way.
        finish();
    }



    @Override
    public void onResume() {
        // Only defers to the superclass; nothing is reloaded when the screen resumes.
        super.onResume();
    }

}
