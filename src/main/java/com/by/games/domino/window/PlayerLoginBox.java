/*
 * Presents a login form with a user name field, a password field and two buttons. Login checks
 * both entries locally, then sends a Login web-service request and keeps the box locked behind a
 * processing window until responseWebServ runs. On success the result is stored and the game
 * switches to the main screen; on failure a translated message is shown. The create button swaps
 * this box for a NewPlayerBox.
 */
package com.by.games.domino.window;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.XmlReader;
import com.by.games.byCardGames;
import com.by.games.controls.DialogWindow;
import com.by.games.controls.ProcessingWindow;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.byWindow;
import com.by.games.domino.screen.MainScreen;
import com.by.games.domino.screen.ScreenManager;
import com.by.games.facade.ResponseListener;
import com.by.games.facade.fParams;
import com.by.games.facade.fWebService;

public class PlayerLoginBox extends byWindow {

    /**
     * Holds the spinner window while a login request is pending and is null otherwise, so
     * hideProcessing can run any number of times.
     */
    ProcessingWindow procWind;

    TextField txtUserName;
    TextField txtPass;

    TextButton btnLogin;

    public PlayerLoginBox() {
        txtUserName = new TextField("", skin);
        txtUserName.setMessageText(strings.get("loginbox.txtUserName"));
        txtPass = new TextField("", skin);
        txtPass.setMessageText(strings.get("loginbox.txtPass"));
        txtPass.setPasswordMode(true);
        txtPass.setPasswordCharacter('+');

        tblMain.add(txtUserName).width(250);
        tblMain.row().padTop(5);
        tblMain.add(txtPass).width(250);
        tblMain.row().padTop(15);

        setTableBackGround(tblMain);
        // Pins the box 20 pixels below the top of the screen, using the inherited horizontal
        // position and height.
        setBounds(posX, byCardGames.ACTUALHEIGHT - HEIGHT - 20);

        createCloseButton();

        TextButton btnCreate = new TextButton(strings.get("loginbox.btnCreate"), skin, "wood");

        btnLogin = new TextButton(strings.get("loginbox.btnLogin"), skin, "wood");

        tblMain.add(btnLogin).height(30).width(140).right();
        tblMain.row().padTop(5);
        tblMain.add(btnCreate).height(30).width(140).right();

        btnLogin.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                loginPlayer();
            }
        });
        btnCreate.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hands over to the registration box, tagged LOGIN, and closes this one so only
                // one of the two is on the stage.
                NewPlayerBox newPlay = new NewPlayerBox();
                newPlay.windType = "LOGIN";
                getStage().addActor(newPlay);
                closeWindow();
            }
        });
    }

    void loginPlayer() {
        String playerName = txtUserName.getText();
        String passWord = txtPass.getText();

        // Both name and password must have at least 4 characters; a 3-letter name, for example,
        // stops here before any request is sent.
        if (playerName.length() < 4) {
            bySharedClass.showDialogMsg(this, strings.get("newplayer.nameformat"), 4);
            return;
        } else if (passWord.length() < 4) {
            new DialogWindow(getStage(), strings.get("newplayer.passformat"), 4);
            return;
        }

        fWebService ws = new fWebService();
        ws.addResponseListener(new ResponseListener() {
            @Override
            public void response(String funcName, boolean ok, String message, XmlReader.Element xml) {
                responseWebServ(ok, message, xml);
            }
        });
        fParams fp = new fParams();
        fp.add("PlayerName", playerName);
        fp.add("PassWord", passWord);
        // Besides the credentials, the request carries the libGDX application type name and the
        // app version number.
        fp.add("AppTypeName", Gdx.app.getType().name());
        fp.add("AppVersion", byCardGames.appVersNr);
        // The processing window is shown and the button disabled before the call, and
        // responseWebServ undoes both whatever the outcome.
        showProcessing();
        ws.execWebService("Login", fp, true);
    }

    void responseWebServ(boolean ok, String message, XmlReader.Element xml) {
        hideProcessing();
        if (ok) {
            Gdx.input.setOnscreenKeyboardVisible(false);
            bySharedClass.saveLoginResult(xml);
            ScreenManager.setScreen(new MainScreen());
        } else {
            // Server error codes are looked up under msgs.; when the lookup result starts with
            // ???, the raw server message is shown instead.
            String tranMsg = strings.get("msgs." + message);
            if (tranMsg.startsWith("???")) {
                tranMsg = message;
            }
            bySharedClass.showDialogMsg(this, tranMsg, 4);
        }
    }

    void showProcessing() {
        // Closing any earlier spinner first keeps a single tracked window, and disabling the login
        // button blocks a second request while one is pending.
        hideProcessing();
        procWind = new ProcessingWindow(this.getStage(), strings.get("main.processing"));
        if (btnLogin != null) {
            btnLogin.setTouchable(Touchable.disabled);
        }
    }

    void hideProcessing() {
        if (procWind != null) {
            procWind.closeWindow();
            procWind = null;
        }
        if (btnLogin != null) {
            btnLogin.setTouchable(Touchable.enabled);
        }
    }

    @Override
    public void closeWindow() {
        // Dismisses the on-screen keyboard, which a text field may have opened, before removing
        // the box from the stage.
        Gdx.input.setOnscreenKeyboardVisible(false);
        remove();
    }
}
