/*
 * Builds one lobby tile from a RoomPacket. The tile has four player boxes around an info panel
 * showing game type, tile count, points, player count, pairing and bet. A click on a seat box, or
 * on the watch button that only users with role above 1 see, stores an index in lastClickedIndex
 * and passes this room to the listener set by setSitClickListener. setPlayer maps server seat
 * indices to boxes, both in the constructor and later through setRoomStatus. In two-player rooms
 * seat 1 is drawn in box plyr2, and setClicked maps clicks on that box back to 1.
 */
package com.by.games.domino.entity;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.by.games.byCardGames;
import com.by.games.controls.byControlsHelper;
import com.by.games.controls.byEvent;
import com.by.games.controls.byImageButton;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.cPlayerBox;
import com.by.games.sData;
import com.by.games.server.objects.Packet;

import java.util.HashSet;

public class DominoRoom extends Group{
	Skin skin;
	I18NBundle strings;
	Label lblInfo;
	/**
	 * Holds the result of the last click: 0 to 3 for a seat box, with box 2 reported as 1 in
	 * two-player rooms, or -2 for the watch button.
	 */
	public int lastClickedIndex = 0;
	/**
	 * Stays null until setSitClickListener is called; until then clicks only update
	 * lastClickedIndex.
	 */
	byEvent clicked;
	Packet.RoomPacket r;
	cPlayerBox plyr0,plyr1,plyr2,plyr3;
	public DominoRoom(Packet.RoomPacket r) {
		this.r = r;
		skin = byControlsHelper.getSkin();
		strings = bySharedClass.getBundle();
		
		Table tblMain = new Table(skin);
		tblMain.setBounds(0, 10, 300, 180);
		setTableBackGround(tblMain,"images/roomTable.png");
		plyr0 = new cPlayerBox(true, r.isPrivateTable);
		plyr1 = new cPlayerBox(false, r.isPrivateTable);
		plyr2 = new cPlayerBox(true, r.isPrivateTable);
		plyr3 = new cPlayerBox(false, r.isPrivateTable);
		// setClicked turns these names back into indices with Integer.parseInt, so they must stay
		// numeric strings.
		plyr0.setName("0");
		plyr1.setName("1");
		plyr2.setName("2");
		plyr3.setName("3");
		setClicked(plyr0);
		setClicked(plyr1);
		setClicked(plyr2);
		setClicked(plyr3);
		// With the grid built below, two players use only the left and right boxes (0 and 2),
		// facing each other; three players hide only the top box (3).
		if(r.playerCount == 2){
			plyr1.setVisible(false);
			plyr3.setVisible(false);
		}
		else if(r.playerCount == 3)
			plyr3.setVisible(false);
		// The grid has three rows: box 3 spans the top, boxes 0 and 2 flank the 220x125 info
		// panel, and box 1 spans the bottom.
		tblMain.add(plyr3).colspan(3);
		tblMain.row();
		tblMain.add(plyr0);
		Skin skinLabels = byControlsHelper.getSkin(14);
		Table tiInfo = new Table(skinLabels);
		tblMain.add(tiInfo).size(220, 125);
		tblMain.add(plyr2);
		tblMain.row();
		tblMain.add(plyr1).colspan(3);
		lblInfo = new Label("", skinLabels);
		lblInfo.setAlignment(Align.center);
		// The key is built from dominoType, so each type value needs a matching gameinfo.gameType
		// entry in the bundle.
		String dmnType = strings.get("gameinfo.gameType." + r.dominoType);
		String tiCount = strings.format("gameinfo.gameType.tilesCount", r.tilesCount);
		String sGameInfo = dmnType  + " - " + tiCount + " - " + r.gamePoints + " " + strings.get("gameinfo.points");
		lblInfo.setText(sGameInfo + "\n" + r.playerCount + " " + strings.get("gameinfo.players") 
				+ (r.isPaired ? " / " + strings.get("gameinfo.paired") :""));
		tiInfo.add(lblInfo);
		// The coin row is added only for a positive bet; zero or negative shows no bet.
		if(r.betAmount > 0){
			Table tblBet = new Table(skinLabels);
			Label lblBet = new Label("", skin);
			lblBet.setText(bySharedClass.getFormattedCoins(r.betAmount));
			tblBet.add(new byImageButton("images/coins.png")).padRight(5);
			tblBet.add(lblBet);
			tiInfo.row();
			tiInfo.add(tblBet);
		}
		setSize(300,190);
		addActor(tblMain);
		
		// The icon is added as a free actor at (6, 5), not as a table cell, so it overlays the
		// corner without changing the grid.
		if(r.isPrivateTable){
			byImageButton ibtn = new byImageButton("images/private_room.png");
			ibtn.setY(5);
			ibtn.setX(6);
			tblMain.addActor(ibtn);
		}
		
		if(sData.getUserRole() > 1){
			Label lblNm = new Label("#" + r.roomNm, skinLabels);
			lblNm.setY(155);
			lblNm.setX(10);
			tblMain.addActor(lblNm);
			byImageButton ibtnwView = new byImageButton("images/watch_btn.png", "images/watch_btn2.png");
			ibtnwView.setY(5);
			ibtnwView.setX(240);
			tblMain.addActor(ibtnwView);
			ibtnwView.addListener(new ClickListener(){
			    @Override public void clicked(InputEvent event, float x, float y) {
			        // -2 tells the listener this is a watch request rather than a seat choice.
			        lastClickedIndex = -2;
			        if(clicked != null) {
			            clicked.callback(DominoRoom.this);
			        }
			    }
			});
			
		}

		setPlayers(r.players);
	}
	
	/**
	 * Each box calls back with itself as sender, and its name gives the index. Example: in a
	 * two-player room a click on box 2 gives index 2, which becomes 1, matching how setPlayer puts
	 * seat 1 in that box.
	 */
	void setClicked(cPlayerBox plyr){
		plyr.setClickListener(new byEvent() {
			
			@Override
			public void callback(Object sender) {
				lastClickedIndex = Integer.parseInt(((Actor)sender).getName());
				if(lastClickedIndex == 2 && r.playerCount == 2)lastClickedIndex = 1;
				if(clicked != null) clicked.callback(DominoRoom.this);
				
			};
			
		});
	}
	public void setSitClickListener(byEvent listener){
		clicked = listener;
	}
	
	public void setTableBackGround(Table table,String path){
		Texture bgTexture = byCardGames.assets.get(path, Texture.class);
		TextureRegion bgTextureReg = new TextureRegion(bgTexture);
		Drawable bgTextureRegDrawable = new TextureRegionDrawable(bgTextureReg);
		table.setBackground(bgTextureRegDrawable);
	}

	public Packet.RoomPacket getRoomPacket(){
		return r;
	}
	
	/**
	 * Iteration order does not matter, because each player goes to the box chosen by its own
	 * playerIndex.
	 */
	void setPlayers(HashSet<Packet.Player> players){
		for(Packet.Player player : players){
			setPlayer(player.playerIndex, player);
		}
	}
	/**
	 * Seat 1 goes to plyr2 when playerCount is 2, so the two players sit opposite each other.
	 * Indices outside 0 to 3 are ignored.
	 */
	void setPlayer(int index, Packet.Player player){
		if(index == 0){
			plyr0.setPlayer(player);
		}else if(index == 1 && r.playerCount == 2){
			plyr2.setPlayer(player);
		}else if(index == 1){
			plyr1.setPlayer(player);
		}else if(index == 2)
			plyr2.setPlayer(player);
		else if(index == 3)
			plyr3.setPlayer(player);
	}
	public int getRoomNm(){
		return r.roomNm;
	}

    /**
     * Only status codes 1 and 3 change a seat; every other code leaves the tile as it is.
     */
    public void setRoomStatus(Packet.UpdateRoomStatus roomStatus) {
        if(roomStatus.roomStatus == 1 || roomStatus.roomStatus == 3) {
            setPlayer(roomStatus.playerIndex, roomStatus.player);
        }
    }
}
