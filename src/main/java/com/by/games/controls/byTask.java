package com.by.games.controls;

import com.badlogic.gdx.Gdx;
import com.by.games.byCardGames;

import java.util.TimerTask;

public class byTask extends TimerTask{
    byEvent runEvent;
    String taskCode="";
    public byTask(){

    }
    /**
     * The callback is handed to postTaggedRunnable rather than called on the timer thread.
     * requestRendering wakes the loop when continuous rendering is off.
     */
    @Override
    public void run() {
        if (runEvent!=null) {
                byCardGames.adsController.postTaggedRunnable(new Runnable() {
                    @Override
                    public void run() {
                        runEvent.callback(byTask.this);
                    }

                }, taskCode);
                Gdx.graphics.requestRendering();

        }
    }
    public void setRunEvent(byEvent e){
        runEvent=e;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }
}
