/*
 * Reads the current time from the Date header of an HTTP response on a background thread and
 * passes it to a listener on the main thread. The static method starts a task only when none
 * exists or the last one was cancelled. Each task cancels itself after delivering its result. A
 * call made while a request is still running is therefore ignored, and its listener is never
 * called.
 */
package com.telvavio.android.net.http;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimeZone;

public class TimeSetingHttpClient {
    private static GetTimeByNetWork getTimeByNetWork;

    public static void getTimeByBaiDu(String url, TimeListener listener) {
        if (getTimeByNetWork == null) {
            getTimeByNetWork = new GetTimeByNetWork(listener);
            getTimeByNetWork.execute(url);
        } else if (getTimeByNetWork.isCancelled()) {
            getTimeByNetWork = new GetTimeByNetWork(listener);
            getTimeByNetWork.execute(url);
        }
    }

    private static class GetTimeByNetWork extends AsyncTask<String, Void, Long> {
        private TimeListener listener;

        public GetTimeByNetWork(TimeListener listener) {
            this.listener = listener;
        }

        @Override
        protected Long doInBackground(String... params) {
            long dateData = 0;
            int i=0;
            // Makes up to three attempts and retries only when the response has no Date header,
            // which getDate reports as 0. Any exception ends the loop at once, and 0 is delivered.
            while (i < 3) {
                try {
                    URL url = new URL(params[0]);
                    HttpURLConnection uc = (HttpURLConnection) url.openConnection();
                    uc.setConnectTimeout(1000);
                    uc.connect();
                    TimeZone time = TimeZone.getTimeZone("GMT+8");
                    // Changes the default time zone of the whole process, not just of this
                    // request.
                    TimeZone.setDefault(time);
                    dateData = uc.getDate();
                    uc.disconnect();
                    if (dateData == 0) {
                        i++;
                        continue;
                    }else{
                        return dateData;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            return dateData;
        }

        @Override
        protected void onPostExecute(Long result) {
            if (listener != null) {
                listener.result(result);
            }
            // Marks the finished task as cancelled, so the next call passes the isCancelled check
            // and starts a new task.
            cancel(true);
            super.onPostExecute(result);
        }
    }

    public interface TimeListener {
        public void result(long time);
    }

}
