package ixdatec;

import android.widget.TextView;

import java.util.TimerTask;

//小点点的定时器
public class ProgressTicker extends TimerTask{
    public final BackupProgressView activity;

    public void run() {
        activity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (activity.dotCount) {
                    case 0:
                        activity.titleView.setText(activity.tipStr+".     ");
                        break;
                    case 1:
                        activity.titleView.setText(activity.tipStr+"..    ");
                        break;
                    case 2:
                        activity.titleView.setText(activity.tipStr+"...   ");
                        break;
                    case 3:
                        activity.titleView.setText(activity.tipStr+"....  ");
                        break;
                    case 4:
                        activity.titleView.setText(activity.tipStr+"..... ");
                        break;
                    case 5:
                        activity.titleView.setText(activity.tipStr+"......");
                        break;
                    default:
                        break;
                }
                activity.dotCount++;
                if(activity.dotCount > 5) {
                    activity.dotCount = 0;
                }
            }
        });
    }

    public ProgressTicker(BackupProgressView a) {
        activity = a;
    }
}
