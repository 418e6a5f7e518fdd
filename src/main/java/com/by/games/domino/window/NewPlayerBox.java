/*
 * Registration window that collects a user name, e-mail address and a password entered twice, then
 * sends them to the "CreatePlayer" web service. SaveUser checks the input and, if it passes, sends
 * the request together with the stored player code and ID, locale, platform and app version. While
 * the request runs, a processing window is shown and Save is disabled. serviceResponse undoes
 * that, then either stores the login result and closes the window or shows the mapped error
 * message.
 */
package com.by.games.domino.window;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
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

import java.util.Locale;

public class NewPlayerBox extends byWindow {
	/**
	 * Only the value "LOGIN" makes a successful registration open the main screen.
	 */
	String windType = "";
	TextButton btnSave = new TextButton(strings.get("newplayer.btnSave"), skin, "wood");
	TextField txtUserName = new TextField("", skin), txtEMail = new TextField("", skin), txtPass = new TextField("", skin), txtPassRe = new TextField("", skin);
	fWebService webServ;
	ProcessingWindow procWind;
	
	public NewPlayerBox() {
		txtPass.setPasswordMode(true);
		// Both password fields mask their input with '+'.
		txtPass.setPasswordCharacter('+');
		txtPassRe.setPasswordMode(true);
		txtPassRe.setPasswordCharacter('+');
		
		txtUserName.setMessageText(strings.get("newplayer.lblUserName"));
		txtEMail.setMessageText(strings.get("newplayer.lblEMail"));
		txtPass.setMessageText(strings.get("newplayer.lblPass"));
		txtPassRe.setMessageText(strings.get("newplayer.lblPassRe"));
		
		tblMain.add(txtUserName).width(230);
		tblMain.row().padTop(3);
		tblMain.add(txtEMail).width(230);
		tblMain.row().padTop(3);
		tblMain.add(txtPass).width(230);
		tblMain.row().padTop(3);
		tblMain.add(txtPassRe).width(230);
		tblMain.row().padTop(3);
		tblMain.add(btnSave).size(120, 35).right();
		
		btnSave.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SaveUser();
			}
		});
		
		setTableBackGround(tblMain);
		setBounds(posX, byCardGames.ACTUALHEIGHT - HEIGHT - 20);
		createCloseButton();
		
		webServ = new fWebService();
		// All web service replies are routed to serviceResponse.
		webServ.addResponseListener(new ResponseListener() {
			@Override
			public void response(String service, boolean success, String data, XmlReader.Element element) {
				serviceResponse(service, success, data, element);
			}
		});
		
	}
	
	void SaveUser() {
		String uName = txtUserName.getText();
		String pass1 = "", pass2 = "";
		
		// Checks run in order and stop at the first failure: name at least 4 characters, password
		// at least 4, then the two passwords must match. The e-mail address is not checked.
		if (uName.length() < 4) 
			bySharedClass.showDialogMsg(this, strings.get("newplayer.nameformat"), 4);
		else if ((pass1 = txtPass.getText()).length() < 4) 
			new DialogWindow(getStage(), strings.get("newplayer.passformat"), 4);
		else if (!pass1.equals((pass2 = txtPassRe.getText()))) 
			bySharedClass.showDialogMsg(this, strings.get("newplayer.wrongrepass"), 4);
		else {
			// Identity comes from the "userProfile" preferences; a missing player ID is sent as
			// "0" and a missing code as an empty string.
			Preferences preferences = Gdx.app.getPreferences("userProfile");
			String playerCode = preferences.getString("playerCode", "");
			String playerID = Long.toString(preferences.getLong("playerID", 0));
			fParams parms = new fParams();
			parms.add("PlayerCode", playerCode);
			parms.add("PlayerID", playerID);
			parms.add("PlayerName", uName);
			parms.add("EMail", txtEMail.getText());
			parms.add("PassWord", pass1);
			// Country and language come from the device's default locale.
			parms.add("Country", Locale.getDefault().getCountry());
			parms.add("Language", Locale.getDefault().getLanguage());
			parms.add("AppTypeName", Gdx.app.getType().name());
			parms.add("AppVersion", byCardGames.appVersNr);
			
			// The processing window is opened before the request, so Save cannot be pressed again
			// until serviceResponse hides it.
			showProcessing();
			webServ.execWebService("CreatePlayer", parms, true);
		}
		
	}
	
	/**
	 * Always hides the processing window first, on success and on failure, so Save becomes usable
	 * again.
	 */
	void serviceResponse(String service, boolean success, String data, XmlReader.Element element ) {
		hideProcessing();
		if (success) {
			Gdx.input.setOnscreenKeyboardVisible(false);
			bySharedClass.showDialogMsg(this, strings.get("newplayer.success"), 4);
			bySharedClass.saveLoginResult(element);
			closeWindow();
			if (windType.equals("LOGIN"))
				ScreenManager.setScreen(new MainScreen());
		}
		else {
			// The error code is looked up as a "msgs." key; a result starting with "???" means
			// there is no translation, so a fixed text with the raw code is shown instead.
			String msg = strings.get("msgs." + data);
			bySharedClass.showDialogMsg(this, msg.startsWith("???") ? "Hata alındı. " + data : msg, 4);
		}
	}
	
	/**
	 * Any previous processing window is closed first, so at most one is open.
	 */
	void showProcessing() {
		hideProcessing();
		procWind = new ProcessingWindow(getStage(), strings.get("main.processing"));
		if (btnSave != null)
			btnSave.setTouchable(Touchable.disabled);
	}

	void hideProcessing() {
		if (procWind != null) {
			procWind.closeWindow();
			procWind = null;
		}
		if (btnSave != null)
			btnSave.setTouchable(Touchable.enabled);
	}
	
	/**
	 * Hides the on-screen keyboard before removing the window from the stage.
	 */
	@Override
	public void closeWindow() {
		Gdx.input.setOnscreenKeyboardVisible(false);
		remove();
	}
}
