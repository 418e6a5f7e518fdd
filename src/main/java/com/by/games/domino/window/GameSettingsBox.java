/*
 * Builds a settings dialog that loads player names, sound and invite toggles and a tr/en language
 * choice from the "gameSettings" Preferences, and writes them back only when Save is clicked.
 * Close just removes the window, so edits in the fields and toggles are discarded. If Save stores
 * a language different from the one active before the save, the current screen is replaced by a
 * new MainScreen that reuses the current screen's client. The tiles button opens a ShopWindow on
 * its tiles tab and forwards the listener given to setUpdateCoinsListener.
 */
package com.by.games.domino.window;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.by.games.byCardGames;
import com.by.games.sData;
import com.by.games.controls.byEvent;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.byWindow;
import com.by.games.domino.screen.MainScreen;
import com.by.games.domino.screen.ScreenManager;

public class GameSettingsBox extends byWindow {
    /**
     * Coin-update listener forwarded to the ShopWindow opened from the tiles button; it stays null
     * until setUpdateCoinsListener is called and is read only at click time.
     */
    byEvent updated;
    TextField txtPlayer1;
    TextField txtPlayer2;
    TextField txtPlayer3;
    ButtonGroup<TextButton> langGroup;
    TextButton btnSound,btnInvites,btnTiles;
    public GameSettingsBox()
    {
        HEIGHT=400;
        WIDTH=500;
        // Each getter falls back to its default when the key has never been saved, so on a first
        // run sound and invites both start on.
        Preferences settings=Gdx.app.getPreferences("gameSettings");
        txtPlayer1=new TextField(settings.getString("player1Name","\u00d6mer"),skin);
        txtPlayer2=new TextField(settings.getString("player2Name","Burak"),skin);
        txtPlayer3=new TextField(settings.getString("player3Name","Bilge"),skin);
        TextButton btnTr=new TextButton("tr",skin,"group-first");
        TextButton btnEn=new TextButton("en",skin,"group-last");
        langGroup=new ButtonGroup<TextButton>();
        langGroup.add(btnTr);
        langGroup.add(btnEn);
        // ButtonGroup.setChecked(String) checks the button whose text equals the argument, so only
        // a stored language of "tr" or "en" selects one of the two buttons.
        langGroup.setChecked(sData.getLanguage());
        btnSound=new TextButton("",skin,"group-all"); // ON,OFF
        // Label and checked state are set together so that the text shown matches the state Save
        // later reads with isChecked.
        if(settings.getBoolean("soundon",true)) {btnSound.setText(strings.get("settings.soundon"));btnSound.setChecked(true);}
        else{btnSound.setText(strings.get("settings.soundoff"));btnSound.setChecked(false);}
        btnSound.addListener(new ClickListener(){
            public void clicked(InputEvent event,float x,float y)
            {
                // Button's own click handling, added in its constructor, toggles the checked state
                // before this listener runs, so isChecked already gives the new state and the
                // label follows it.
                if(btnSound.isChecked()){btnSound.setText(strings.get("settings.soundon"));}
                else{btnSound.setText(strings.get("settings.soundoff"));}

            }
        });
        Table langTable=new Table(skin);
        langTable.add(btnTr).size(50,35);
        langTable.add(btnEn).size(50,35);
        btnInvites=new TextButton("",skin,"group-all"); // ON,OFF
        if(settings.getBoolean("inviteson",true)) {btnInvites.setText(strings.get("settings.soundon"));btnInvites.setChecked(true);}
        else{btnInvites.setText(strings.get("settings.soundoff"));btnInvites.setChecked(false);}
        btnInvites.addListener(new ClickListener(){
            public void clicked(InputEvent event,float x,float y)
            {
                if(btnInvites.isChecked()){btnInvites.setText(strings.get("settings.soundon"));}
                else{btnInvites.setText(strings.get("settings.soundoff"));}
            }
        });
        Table tblMain2=new Table(skin);tblMain2.center();
        tblMain2.add(strings.get("settings.language")).left();
        tblMain2.add(langTable).left();
        float rowSpace=4;
        tblMain2.row().padTop(rowSpace);
        tblMain2.add(strings.get("settings.sound")).left();
        tblMain2.add(btnSound).size(90,35).left();
        tblMain2.row().padTop(rowSpace);
        tblMain2.add(strings.get("settings.invites")).left();
        tblMain2.add(btnInvites).size(90,35).left();
        tblMain2.row().padTop(rowSpace);
        tblMain2.add(strings.get("settings.tiles")).left();
        tblMain2.add(btnTiles=new TextButton(strings.get("settings.btnTiles"),skin,"group-all")).size(190,37).left();
        tblMain2.row().padTop(rowSpace);
        tblMain2.add(strings.format("settings.playerName","1"));tblMain2.add(txtPlayer1).width(190);
        tblMain2.row().padTop(rowSpace);
        tblMain2.add(strings.format("settings.playerName","2"));tblMain2.add(txtPlayer2).width(190);
        tblMain2.row().padTop(rowSpace);
        tblMain2.add(strings.format("settings.playerName","3"));tblMain2.add(txtPlayer3).width(190);

        tblMain2.row().padTop(6);
        TextButton btnSave=new TextButton(strings.get("settings.btnSave"),skin,"wood");
        TextButton btnClose=new TextButton(strings.get("settings.btnClose"),skin,"wood");

        Table tblButtons=new Table(skin);
        tblButtons.add(btnClose).padRight(10).height(40).width(130);
        tblButtons.add(btnSave).height(40).width(130);
        tblMain2.add(tblButtons).colspan(2).right();
        btnSave.addListener(new ClickListener(){
            public void clicked(InputEvent event,float x,float y)
            {
                // Every value is read from the widgets at click time, and only the flush below
                // persists them.
                Preferences settings=Gdx.app.getPreferences("gameSettings");
                settings.putString("player1Name",txtPlayer1.getText());
                settings.putString("player2Name",txtPlayer2.getText());
                settings.putString("player3Name",txtPlayer3.getText());
                settings.putBoolean("soundon",btnSound.isChecked());
                settings.putBoolean("inviteson",btnInvites.isChecked());
                // The active language is captured before sData.language is overwritten; read
                // afterwards, it would always equal the selection and the screen would never be
                // rebuilt.
                String current=sData.getLanguage();
                String selected=langGroup.getChecked().getText().toString();
                settings.putString("language",selected);
                sData.language=selected;
                settings.flush();
                remove();
                // Only a real change triggers the rebuild: switching from "tr" to "en" creates a
                // new MainScreen, while saving with "tr" still selected just closes the window.
                if(!current.equals(selected)) {
                    MainScreen sc=new MainScreen();
                    sc.setClient(ScreenManager.getCurrentScreen().getClient());
                    ScreenManager.setScreen(sc);
                }
            }});
        btnClose.addListener(new ClickListener(){public void clicked(InputEvent event,float x,float y){closeWindow();}});
        tblMain.add(tblMain2);
        setTableBackGround(tblMain);
        btnTiles.addListener(new ClickListener(){public void clicked(InputEvent event,float x,float y)
        {
            // Unchecks at once so the button behaves as a push button and never stays toggled.
            btnTiles.setChecked(false);
            
            // With the service offline the shop is not opened and a message is shown over this
            // window instead.
            if(!byCardGames.isServiceOnline) {bySharedClass.showDialogMsg(GameSettingsBox.this,strings.get("msgs.NEEDSINTERNET"),15);return;}
            ShopWindow shop=new ShopWindow();
            shop.setTab("btnTiles");
            // Passes whatever listener is set at the moment of the click, which may be null.
            shop.setUpdateCoinsListener(updated);
            getStage().addActor(shop);

        }});
    }
    public void setUpdateCoinsListener(byEvent evt)
    {
        updated=evt;
        
    }
    @Override
    public void closeWindow()
    {
        remove();
    }
}
