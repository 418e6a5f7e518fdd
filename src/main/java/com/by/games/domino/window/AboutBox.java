/*
 * Builds a fixed-size about window: a scrollable column of localized text on game modes, credits
 * and the developer, then a row of two buttons that open web pages, with a close button from the
 * base window. The header is formatted with the application version number. Each link appends the
 * localized about.language value as the lang query parameter.
 */
package com.by.games.domino.window;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.by.games.byCardGames;
import com.by.games.controls.byWindow;
import com.by.games.controls.cTextButton;

public class AboutBox extends byWindow
{

	public AboutBox() {
		HEIGHT=400;WIDTH=580;
		Table tblL=new Table(skin);
		ScrollPane sp=new ScrollPane(tblL,skin);
		tblMain.padTop(27);tblMain.padLeft(27);
		tblMain.align(Align.topLeft);
		// The pane is fixed at 520x286 inside the 580x400 window, so longer localized text scrolls
		// instead of stretching the window.
		tblMain.add(sp).size(520,286);
		
		tblL.add(strings.format("about.gamename",byCardGames.appVersNr));
		tblL.row().padTop(15);
		tblL.add(strings.get("about.gamemodeheader"));
		tblL.row();
		// Wrapped labels need an explicit cell width, so 460 keeps them inside the 520-wide pane.
		tblL.add(getLabel("about.gamemodes")).width(460);
		tblL.row().padTop(15);
		tblL.add(getLabel("about.const")).width(460);
		tblL.row().padTop(15);
		tblL.add(getLabel("about.const2")).width(460);
		tblL.row().padTop(15);
		Label l=new Label("www.tilestudio.example",skin);
		tblL.add(l);
		tblL.row().padTop(15);
		tblL.add(strings.get("about.developer"));
		tblL.row();
		tblL.add("Alex Morgan");
		tblL.row().padTop(15);
		tblL.add(strings.get("about.thanks"));
		tblL.row();
		tblL.add("Eclipse, libgdx, kryonet, TomGrill");
		
		
		
		
		
		// Only this link label is clickable; it opens the home page in the device browser through
		// Gdx.net.
		l.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y)
			{  
				Gdx.net.openURI("http://www.tilestudio.example/?lang="+strings.get("about.language"));
			}});
		
		cTextButton btnGameInst=new cTextButton(strings.get("about.btnGameInst"),"wood");
		btnGameInst.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {  
				Gdx.net.openURI("http://www.tilestudio.example/Dominoes.aspx?lang="+strings.get("about.language"));
			}
		});
		
		cTextButton btnContact=new cTextButton(strings.get("about.btnContact"),"wood");
		btnContact.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {  
				Gdx.net.openURI("http://www.tilestudio.example/BugReport.aspx?lang="+strings.get("about.language"));
			}
		});
		tblMain.row();
		Table tbl=new Table(skin);
		tbl.add(btnGameInst).size(180,37);
		tbl.add(btnContact).size(180,37).padLeft(10);
		tblMain.add(tbl).padTop(5);
		setTableBackGround(tblMain);	
		createCloseButton();
	}
	/**
	 * Creates a left-aligned, wrapping label from a localized key; wrapping only takes effect once
	 * the caller gives the cell a width.
	 */
	Label getLabel(String name)
	{  Label  l=new Label(strings.get(name), skin);
		l.setAlignment(Align.left);
		l.setWrap(true);
	   return l; 
	}
}
