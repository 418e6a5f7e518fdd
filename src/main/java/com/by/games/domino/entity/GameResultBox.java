/*
 * Builds the end-of-game dialog from the first player's lastGamePoint and an amount. It shows a
 * happy or sad image, a localized message and an OK button that removes the window. It is 320x200,
 * sits 100 units above the vertical centre and has z-index 2000.
 */
package com.by.games.domino.entity;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.by.games.byCardGames;
import com.by.games.controls.byImageButton;
import com.by.games.controls.byWindow;

public class GameResultBox extends byWindow {
	public GameResultBox(Array<DominoPlayer> players, long amt) {
		// Only the first entry is read; an empty Array makes get throw IndexOutOfBoundsException.
		int segmentScore = players.get(0).lastGamePoint;
		Label lblResult = new Label("", skin);
		lblResult.setWrap(true);
		lblResult.setAlignment(Align.center);
		// A positive score picks a congratulation and zero picks gameResult2 with no arguments. A
		// negative score picks gameResult, or the amt variant when amt is positive.
		if(segmentScore > 0){
			tblMain.add(new byImageButton("images/result_happy.png"));
			if(amt > 0)lblResult.setText(strings.format("scoreBoard.gameCongrats2", segmentScore, amt));
			else lblResult.setText(strings.format("scoreBoard.gameCongrats", segmentScore));
		}else{
			tblMain.add(new byImageButton("images/result_sad.png"));
			if(segmentScore == 0)
				lblResult.setText(strings.format("scoreBoard.gameResult2"));
			else
				if(amt > 0)lblResult.setText(strings.format("scoreBoard.gameResult3", segmentScore, amt));
				else lblResult.setText(strings.format("scoreBoard.gameResult", segmentScore));
		}
		tblMain.row().padTop(10);
		tblMain.add(lblResult).width(270);
		TextButton btnOk = new TextButton(strings.get("scoreBoard.btnOk"), skin, "wood");
		tblMain.row().padTop(5);
		tblMain.add(btnOk).size(100, 40);
		// These are set before setBoundsDef and before posY, which reads HEIGHT: posY =
		// ACTUALHEIGHT / 2 - 100 + 100, so it is ACTUALHEIGHT / 2.
		WIDTH = 320;
		HEIGHT = 200;
		setBoundsDef();
		setTableBackGround(tblMain,"dominocards/scoreBG2.png");
		posY = byCardGames.ACTUALHEIGHT / 2 - HEIGHT/2 + 100;
		setZIndex(2000);
		setY(posY);
		
		btnOk.addListener(new ClickListener() {
		    @Override public void clicked(InputEvent event, float x, float y) {
		    	closeWindow();
		    }
		});
	}   
	@Override
	public void closeWindow() {
		this.remove();
	}
}
