/*
 * Wraps java.util.Timer so that delays and intervals are given in seconds and converted to
 * milliseconds, so 1.5 becomes 1500; after stop, the timer accepts no more tasks.
 */
package com.by.games.controls;

import java.util.Timer;
import java.util.TimerTask;

public class byTimer extends Timer {
    public byTimer(){

    }
    public void scheduleTask(TimerTask task, float delay){
        schedule(task,(long)(delay*1000));
    }
    public void scheduleTask(byTask task, float delay, float interval){
        schedule(task,(long)(delay*1000),(long)(interval*1000));
    }
    public void stop(){
        cancel();
    }
}
