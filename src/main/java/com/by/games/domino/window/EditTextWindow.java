/*
 * Small numeric entry window near the top of the screen: a digits-only text field with OK and
 * Cancel buttons. OK calls the confirm listener with this window, from which the caller reads
 * txtBet, then closes; Cancel just closes. Closing hides the on-screen keyboard, drops the filter
 * and removes the window.
 */
package com.by.games.domino.window;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.by.games.byCardGames;
import com.by.games.controls.byEvent;
import com.by.games.controls.byWindow;

public class EditTextWindow extends byWindow
{ public	TextField txtBet;
	byEvent confirmed;
	public EditTextWindow(String str)
	{   WIDTH=300; HEIGHT=150; 
		txtBet=new TextField(str,skin);
		txtBet.setAlignment(Align.center);
		txtBet.setTextFieldFilter(new TextField.TextFieldFilter() {

			@Override
			public boolean acceptChar(TextField field, char c) {
				// Only the characters 0 to 9 get through, so the text holds digits only, though it
				// may still be empty.
				return (c == '0' ||  
                    c == '1' || 
                    c == '2' || 
                    c == '3' || 
                    c == '4' || 
                    c == '5' || 
                    c == '6' || 
                    c == '7' || 
                    c == '8' || 
                    c == '9' || 
                    c == '0');
			}
			
		});
		tblMain.add(txtBet).colspan(2).width(250);
		TextButton btnok=new TextButton("OK",skin,"wood");
		TextButton btncancel=new  TextButton("Cancel",skin,"wood");
		tblMain.row().padTop(15);
		tblMain.add(btncancel).padRight( 10).size(120,35);
		tblMain.add(btnok).size(120,35);
		setTableBackGround(tblMain);
		// Keeps the base horizontal position and places the window 80 below the top edge by
		// subtracting its height from the actual screen height.
		setBounds(super.posX,byCardGames.ACTUALHEIGHT-HEIGHT-80);
		
		btnok.addListener(new ClickListener (){
			@Override
			public void clicked(InputEvent event, float x, float y)
		{ if(confirmed!=null) confirmed.callback(EditTextWindow.this);
		  closeWindow();
		}});
		btncancel.addListener(new ClickListener (){
			@Override
			public void clicked(InputEvent event, float x, float y)
		{ closeWindow();
		}});
	}
	public void setConfirmListener(byEvent listener) {
		this.confirmed=listener;
		
	}
	@Override
	public void closeWindow() { 
		Gdx.input.setOnscreenKeyboardVisible(false);
		txtBet.setTextFieldFilter(null);
		remove(); }

}
