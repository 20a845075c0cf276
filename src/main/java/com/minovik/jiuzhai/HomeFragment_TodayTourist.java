/*
 * Shows today's visitor figures as a progress wheel, a crowd-level image and a number that counts
 * up, plus a button that opens ticket ordering. refreshData runs ScenicSituationTask, which reads
 * the count and remain strings from a stats JSON object into static fields. On the UI thread,
 * onPostExecute picks the crowd image from count and turns both figures into an angle in
 * miProportion. goAction then starts a thread that steps miProgress up to that angle, advancing
 * the wheel and posting each step to handler, which shows a number scaled from it. Views, figures,
 * task, handler and runnable are all static and share this state.
 */
package com.minovik.jiuzhai;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.minovik.jiuzhai.ticket.CreateOrderActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment_TodayTourist extends Fragment{
    private View mFragmentView;
    private MyOnClickListener m_MyOnClickListener = new MyOnClickListener();
    private static ProgressWheel mProgressWheel;
    private static TextView m_txt_tourists;
    private static ImageView m_iv_situation;
    private static Activity mActivity;
    private RelativeLayout m_rl_buytickets;
    /**
     * miProgress is the animation's current position and miProportion its target, both in degrees
     * of the 360-degree wheel.
     */
    private static int miProgress = 0,miProportion= 0;
    /**
     * Volatile because the animation thread clears it while the UI thread reads it in goAction.
     */
    private static volatile boolean mbRunning;
    private int  ClickRefreshNum = 0;
    private static String m_ticketsUrl="http://stats.example/rest/statistic/solded";
    private static String  m_strPeoples ="";
    private static String  m_strTickets ="";
    private Map<String, String> RefreshMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mFragmentView=inflater.inflate(R.layout.fragment_home_todaytourist, null);
        return mFragmentView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mProgressWheel = (ProgressWheel) mFragmentView.findViewById(R.id.progressBar);
        m_txt_tourists = (TextView) mFragmentView.findViewById(R.id.txt_touristnumber);
        m_iv_situation = (ImageView) mFragmentView.findViewById(R.id.img_userstate);
        m_rl_buytickets = (RelativeLayout) mFragmentView.findViewById(R.id.rl_buytickets);
        mProgressWheel.setOnClickListener(m_MyOnClickListener);
        m_rl_buytickets.setOnClickListener(m_MyOnClickListener);
        // Seeds the figures so that if the fetch fails or returns no JSON, onPostExecute still has
        // the earlier values to draw.
        m_strTickets = MenuActivity_new.m_strTickets;
        m_strPeoples = MenuActivity_new.m_strPeoples;
        RefreshMap = new HashMap<String, String>();
        refreshData();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
    public static void refreshData(){
        ScenicSituationTask task = new ScenicSituationTask();
        task.execute(0);
    }
    private void goBuytickets(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), CreateOrderActivity.class);
        startActivity(intent);
    }

    private static void goAction(){
        // Skipped while a run is in progress, so repeated taps don't start a second thread on the
        // same counter. mbRunning is set before start, so a tap straight afterwards can't slip
        // through.
        if (!mbRunning) {
            miProgress = 0;
            mProgressWheel.resetCount();
            Thread s = new Thread(run);
            mbRunning = true;
            s.start();
        }
    }
    private static void countProportion(){
        // Both strings must parse as numbers. The angle is count's share of count plus remain:
        // count 3000 and remain 1000 give 360 × 0.75 = 270. If both are 0 the division gives NaN,
        // which the int cast turns into 0, so the wheel stays still.
        Double dTickets = Double.parseDouble(m_strTickets);
        Double dTourist = Double.parseDouble(m_strPeoples);
        Double dtotal = dTickets + dTourist;
        miProportion = (int)(360 * (dTourist/dtotal));
        goAction();

    }
    /**
     * Picks one of four crowd-level images from the visitor count, in steps of 10000.
     * Integer.valueOf throws on a non-numeric string.
     */
    private static void countsituation(String number){
        int inum = Integer.valueOf(number);
        if (inum < 10000){
            m_iv_situation.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.btn_shushi));
        }else if (inum > 10000 && inum <20000){
            m_iv_situation.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.btn_yiban));
        }else if (inum > 20000 && inum <30000){
            m_iv_situation.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.btn_yj));
        }else if (inum > 30000 ){
            m_iv_situation.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.btn_veryyj));
        }
        if (inum > 10000){
            double d = inum/10000.0;
        }
    }
    private static class ScenicSituationTask extends AsyncTask<Integer, Integer, Integer> {
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            try {
                // Any exception, whether from the network or from parsing, is printed and ignored,
                // and the previous figures stay in place.
                JSONObject jsonObject = HttpRequestParser.getJSON(m_ticketsUrl);
                if(jsonObject!=null){

                    // count goes to m_strPeoples and remain to m_strTickets. A missing key throws
                    // JSONException; if count is missing, neither field changes.
                    m_strPeoples = jsonObject.getString("count");
                    m_strTickets = jsonObject.getString("remain");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }

            // The return value is fixed; onPostExecute reads only the static fields.
            return 1;
        }

        protected void onPostExecute(Integer res) {
            super.onPostExecute(res);
            // An empty string means no figures were ever seeded or fetched, so nothing is drawn.
            if(!m_strPeoples.equals("")){
                countsituation(m_strPeoples);
                countProportion();
            }

        }
    }
    static Handler handler = new Handler() {//创建一个handler来获取到子线程发回的Message
        @Override
        public void handleMessage(Message msg) {// 重写handleMessage()方法
            // Turns a step in degrees into a count scaled so that a full 360 shows 41000: step 180
            // shows 20500人. Posting through the handler lets the animation thread update the text.
            m_txt_tourists.setText( (int)(msg.what/360.0F * 41000.0F) + "人");// 读取Message并使用
        }
    };
    static final Runnable run = new Runnable() {
        @Override
        public void run() {
            mbRunning = true;
            // Steps one degree every 5 ms, so a target of 270 takes about 1.35 s. Each step sends
            // its value before miProgress goes up, so the last number shown comes from
            // miProportion − 1.
            while (miProgress < miProportion) {
                mProgressWheel.incrementProgress();
                Message message = new Message();// 创建一个Message对象
                message.what = miProgress;// 将miProgress的值传入Message对象的what变量
                handler.sendMessage(message);// 发送Message到Handler
                miProgress++;
                try {
                    Thread.sleep(5);//刷新间隔
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Cleared at the end so the next tap or fetch can restart the animation.
            mbRunning = false;
        }
    };
    private class MyOnClickListener implements View.OnClickListener {

        public void onClick(View v) {
            int i = v.getId();
            switch (i) {
                case R.id.progressBar:
                    goAction();
                    // Records a Refresh event in Umeng analytics. A tap only replays the animation
                    // with the current figures; it fetches nothing new.
                    MobclickAgent.onEvent(mActivity, "Refresh");
                    break;
                case R.id.rl_buytickets:
                    goBuytickets();
                    break;
                default:
                    break;
            }

        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }


}
