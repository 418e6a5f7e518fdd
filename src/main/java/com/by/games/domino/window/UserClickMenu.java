/*
 * Builds a pop-up menu of actions on a player: profile, complaint, and kick when
 * sData.getUserRole() is above 1. The constructor adds rows through addItem and sizes the window
 * from their count. Each row's click handler dispatches on the row name, then opens a follow-up
 * window or calls sendMsgListener, and then removes the menu.
 */
package com.by.games.domino.window;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.by.games.controls.byEvent;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.byWindow;
import com.by.games.sData;
import com.by.games.server.objects.Packet;

public class UserClickMenu extends byWindow {

	int itemHeight = 40;
	int itemCount = 0;
	Packet.Player player;
	byEvent sendMsgListener;
	int type =1;
	int roomNm=0;
	public UserClickMenu(float x,float y,Packet.Player player,boolean isright,int type) {
		this.type=type;
		this.HEIGHT=105;
		this.WIDTH=160;
		this.player = player;
		addItem("profile");
		addItem("complaint");
		if (sData.getUserRole()>1){
			addItem("kicktable");
		}
		// Replaces the preset 105 with the real height: 2 rows give 80, 3 rows give 120.
		HEIGHT=itemCount*itemHeight;
		
		// With isright the right edge sits at x; the bottom goes to y-HEIGHT when that is
		// positive, so the menu hangs below y, otherwise to y (y=100, HEIGHT 120 keeps 100).
		this.setBounds(isright?x-this.WIDTH:x,y-this.HEIGHT>0?y-this.HEIGHT:y);
		tblMain.setSize(this.WIDTH, this.HEIGHT);
	}
	
	public void setRoomNm(int roomNm){
		this.roomNm=roomNm;
	}

	void addItem(String menuItem){
		itemCount++;
		final Table tbl = new Table(skin);
		tbl.add(new Label(strings.get("userclickmenu."+menuItem),skin));
		this.setTableBackGround(tbl, "images/menuitem_BG.png");
		tblMain.row();
		tblMain.add(tbl).size(160, itemHeight);
		tbl.setName(menuItem);
		tbl.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y){
				// The row name set in addItem picks the action; roomNm and sendMsgListener are
				// read now, so their setters must run before a click.
				String mItem = tbl.getName();
				
				if (mItem.equals("profile")){
					if (type==2){
						sendMsgListener.callback("profile");
					}else{
						PlayerProfileBox playerProfileBox = new PlayerProfileBox();
						getStage().addActor(playerProfileBox);
						playerProfileBox.setPlayerID(player.playerID,null,2);
					}
				}else if (mItem.equals("complaint")){
					if (player.playerID==sData.getPlayerID()){
						bySharedClass.showDialogMsg(UserClickMenu.this,strings.get("complaint.nocompyou"), 15);
						// Returning here skips closeWindow, so the menu stays open behind the
						// message.
						return;
					}else{
						ComplaintForm window = new ComplaintForm(player,1,roomNm);
						window.setSendMsgListener(sendMsgListener);
						getStage().addActor(window);
					}
				}else if (mItem.equals("kicktable")){
					if (player.playerID==sData.getPlayerID()){
						bySharedClass.showDialogMsg(UserClickMenu.this,strings.get("complaint.nokickyou"), 15);
						return;
					}else{
						ComplaintForm window = new ComplaintForm(player,type+1,roomNm);
						window.setSendMsgListener(sendMsgListener);
						getStage().addActor(window);
					}
				}
				closeWindow();
			}
		});
		
	}

	public void setSendMsgListener(byEvent sendmsglistener) {
		this.sendMsgListener = sendmsglistener;
	}

	@Override
	public void closeWindow() {
		this.remove();
	}

}
