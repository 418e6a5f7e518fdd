package com.by.games.controls;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * A message (OK button) or a yes/no question, centred on the stage it adds itself to. Closing
 * removes it from the stage and gives its answer once: the Yes button answers yes; No, OK, back
 * (closeWindow) and the timer answer no, or yes after setAnswerYes(true).
 */
public class DialogWindow extends byWindow {
    byEvent yesEvent;
    byEvent noEvent;
    boolean answerYes = false;
    boolean isQuestion = false;
    byTimer timer;

    /**
     * seconds 0 keeps the message until it is dismissed; above 0 it closes itself after that many
     * seconds.
     */
    public DialogWindow(Stage stage, String msg, int seconds) {
        this(stage, msg, (float) seconds);
    }

    /**
     * A message; with setAnswerYes(true) its OK button is the one answer and calls setYes's event.
     */
    public DialogWindow(Stage stage, String msg, float seconds) {
        createForm(msg);
        if (seconds > 0) {
            timer = new byTimer();
            byTask task = new byTask() {
                @Override
                public void run() {
                    super.run();
                    // Ends the timer thread as soon as it has fired, even if no frame runs after.
                    timer.stop();
                }
            };
            task.setRunEvent(new byEvent() {
                @Override
                public void callback(Object sender) {
                    closeWindow();
                }
            });
            timer.scheduleTask(task, seconds);
        }
        if (stage != null) stage.addActor(this);
    }

    /**
     * A yes/no question when isQuestion is true.
     */
    public DialogWindow(Stage stage, String msg, boolean isQuestion) {
        this.isQuestion = isQuestion;
        createForm(msg);
        if (stage != null) stage.addActor(this);
    }

    void createForm(String msg) {
        Label lblMsg = new Label(msg, skin);
        lblMsg.setWrap(true);
        lblMsg.setAlignment(Align.center);
        lblMsg.setWidth(WIDTH - 40);
        // Tall enough for the wrapped text and the buttons.
        HEIGHT = Math.max(150, (int) lblMsg.getPrefHeight() + 100);
        tblMain.add(lblMsg).width(WIDTH - 40).colspan(2);
        tblMain.row().padTop(15);
        if (isQuestion) {
            TextButton btnNo = new TextButton(strings.get("dialog.no"), skin, "wood");
            TextButton btnYes = new TextButton(strings.get("dialog.yes"), skin, "wood");
            tblMain.add(btnNo).size(120, 40).padRight(10);
            tblMain.add(btnYes).size(120, 40);
            btnNo.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    answer(false);
                }
            });
            btnYes.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    answer(true);
                }
            });
        } else {
            TextButton btnOk = new TextButton(strings.get("dialog.ok"), skin, "wood");
            tblMain.add(btnOk).size(120, 40).colspan(2);
            btnOk.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    closeWindow();
                }
            });
        }
        setTableBackGround(tblMain);
    }

    void answer(boolean yes) {
        if (!isWindowOnScreen) return;
        if (timer != null) timer.stop();
        super.closeWindow();
        remove();
        byEvent event = yes ? yesEvent : noEvent;
        if (event != null) event.callback(this);
    }

    @Override
    public void closeWindow() {
        answer(answerYes);
    }

    /**
     * A touch outside closes only a plain message; a question or a one-answer dialog waits for its
     * button.
     */
    @Override
    public void touchDown(float screenX, float screenY) {
        if (!isQuestion && !answerYes) super.touchDown(screenX, screenY);
    }

    public void setYes(byEvent event) {
        yesEvent = event;
    }

    public void setNo(byEvent event) {
        noEvent = event;
    }

    public void setAnswerYes(boolean answerYes) {
        this.answerYes = answerYes;
    }
}
