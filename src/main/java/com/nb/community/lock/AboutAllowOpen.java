/*
 * Tracks which lock MAC may skip the garage vehicle-count check and which MAC should not be logged
 * yet. addDevice keeps only the newest MAC in both lists and starts a timer. After the configured
 * success-open time, the timer drops the MAC from the allow list. Then a second timer, bufferTime
 * later, drops it from the no-log list, so logging stays suppressed longer than opening stays
 * allowed.
 */
package com.nb.community.lock;

import com.nb.community.usercenter.UserConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AboutAllowOpen
{
    private static List<String> allowOpenList = new ArrayList<>(5);
    private static List<String> notAllowLogList   = new ArrayList<>(5);

    /**
     * Milliseconds: with a success-open time of 3000, isAllowOpen is true for about 3000 ms and
     * isAllowLog false for about 8000 ms.
     */
    private static int bufferTime=5*1000;
    private AboutAllowOpen() {
    }

    public static void addDevice(String mac){
        allowOpenList.clear();
        notAllowLogList.clear();

        allowOpenList.add(mac);
        notAllowLogList.add(mac);
        Timer timer = new Timer();
        timer.schedule(new AllowOpenTimeout(mac), UserConfig.getInstance().getSuccessOpenTime());
    }


    public static boolean isAllowOpen(String mac){
       return  allowOpenList.contains(mac);
    }

    public static boolean isAllowLog(String mac){
        return  !notAllowLogList.contains(mac);
    }


    public static class AllowOpenTimeout extends TimerTask{
        private String mac;

        public AllowOpenTimeout(String mac) {
            this.mac = mac;
        }

        @Override
        public void run() {
            allowOpenList.remove(mac);
            Timer _timer = new Timer();
            _timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        notAllowLogList.remove(mac);
                    }
                },bufferTime);

        }
    }

}
