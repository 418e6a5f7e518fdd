/*
 * Window shown to the receiving side of moderation and invite messages, with one constructor per
 * packet type. A report packet gives a text summary, shown by showComplaint only when the user
 * role is above 1. A kick packet switches the app to a new screen, then shows the reason with an
 * appeal button. A game invite shows its settings and, on accept, starts a domino screen. Screen
 * changes go through ScreenManager.setScreen, which disposes the current screen and creates the
 * new one.
 */
package com.by.games.domino.window;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.by.games.byCardGames;
import com.by.games.controls.byImageButton;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.byWindow;
import com.by.games.domino.screen.DominoScreen;
import com.by.games.domino.screen.MainScreen;
import com.by.games.domino.screen.SaloonScreen;
import com.by.games.domino.screen.Screen;
import com.by.games.domino.screen.ScreenManager;
import com.by.games.facade.fParams;
import com.by.games.facade.fWebService;
import com.by.games.portclient.kyClient;
import com.by.games.sData;
import com.by.games.server.objects.Packet;

public class ComplaintShowWindow extends byWindow
{
	public ComplaintShowWindow(final Packet.ReportPlayer p)
	{
		WIDTH=430;
		// Room 0 means the lobby; any other number is formatted into the room label.
		String strRoomNm=p.roomNm==0?strings.get("complaint.lobby"):strings.format("complaint.room",p.roomNm);
		String rs=getReasonFromCode(p.reasonCode);
		// Free text is appended only when given, giving "<reason> - <text>".
		if(!p.reportReason.isEmpty()) rs+=" - "+p.reportReason;

		   String str=strings.format("complaint.showcomp", p.playerTarget.playerName,p.playerSource.playerName,rs,strRoomNm);
		Label l=new Label(str,skin);
		l.setWrap(true); l.setAlignment(Align.center);
		tblMain.add( l).width(400);
		tblMain.row();
		
		
		setTableBackGround(tblMain);	
		createCloseButton(); 
	}
	public ComplaintShowWindow(final Packet.KickPlayer p)
	{
		WIDTH=430;
		// The wording depends on whether the kick came from the lobby (room 0) or from a table.
		String str= p.roomNm==0?strings.get("complaint.fromlobby"):strings.get("complaint.fromtable");
		
		String rs=getReasonFromCode(p.reasonCode);
		
		String strMsg=strings.format("complaint.showkick",str, rs);
		Label l=new Label(strMsg,skin);
		l.setWrap(true); l.setAlignment(Align.center);
		tblMain.add( l).width(400).colspan(2);
		tblMain.row().padTop(10);
		
		TextButton btnAppeal=new TextButton(strings.get("complaint.appeal"),skin,"wood");
		tblMain.add(btnAppeal).size(160,40);
		btnAppeal.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Appeal posts the kick ID to the SaveKickObjection web service with no response
				// listener attached, shows a confirmation and closes.
				fWebService s=new fWebService(); fParams params=new fParams();
				params.add("KickID",p.kickID);
				s.execWebService("SaveKickObjection",params,true);
				bySharedClass.showDialogMsg(ComplaintShowWindow.this,strings.get("complaint.objected"), 15);
				closeWindow();
			}	
		});
		TextButton btn=new TextButton(strings.get("complaint.close"),skin,"wood");
		tblMain.add(btn).size(160,40).padLeft(10);
		btn.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				closeWindow();
			}	
		});
		setTableBackGround(tblMain);	
	}

	@Override 
	public void closeWindow()
	{ remove();   	}
	
	/**
	 * Maps reason codes to label keys: 1 not playing, 2 bad words, 3 humiliation; any other value,
	 * including 4, falls back to other.
	 */
	String getReasonFromCode(int code)
	{
		String  s="other";
		if(code==1) s="notplaying"; else if(code==2) s="badwords"; else if(code==3) s="humiliation";
		
		return strings.get("complaint.r_"+s);
		
	}
	public static void showComplaint(Packet.ReportPlayer p,Stage st)
	{
		if(sData.getUserRole()>1)
		  { ComplaintShowWindow cw = new ComplaintShowWindow(p);
				st.addActor(cw);		    } 
	}
	public static void showKicked(Packet.KickPlayer p,kyClient client)
	{
		// kickType 1 first runs checkLastGameEnded, then goes to the saloon (t=0) if the server is
		// online, else to the main screen (t=1); any other kick type always goes to the main
		// screen marked as kicked.
		int t=0;//screen type to show next
    	if(p.kickType==1)//game end kick
    	{  bySharedClass sc=new bySharedClass();
    	   sc.checkLastGameEnded();
    	   t=byCardGames.isServerOnline?0:1;
    	}
    	else t=1;//show main screen
    	Screen s;
    	if(t!=0)
		{ MainScreen mainScreen = new MainScreen();s=mainScreen;
    	       mainScreen.isKicked=true;mainScreen.setClient(client);}
		else {   SaloonScreen saloonScreen = new SaloonScreen(); s=saloonScreen; saloonScreen.setClient(client); }
		// The window is added only after setScreen, so it lands on the newly created screen rather
		// than the disposed one.
		ScreenManager.setScreen(s );
		s.addActor( new ComplaintShowWindow(p));
	}
	public static boolean showGameInvite(Packet.GameInviteRequest r,kyClient client,Stage st)
	{
		// Invites whose bet exceeds the player's coins, or that arrive while invites are closed,
		// are dropped; the false return tells the caller nothing was shown.
		if(r.BetAmount>sData.getCoins())
			return false;
		else if(!sData.getIsInvitesOpen())//if invites closed
			return false;
			
		ComplaintShowWindow cw = new ComplaintShowWindow(r,client);
		st.addActor(cw);
		return true;
	}
	public ComplaintShowWindow(final Packet.GameInviteRequest r,final kyClient client)
	{
		WIDTH=450;
		String str="";
	        str=strings.format("saloon.gameinvite2",r.reqPlayerName);
		tblMain.align(Align.center);
		tblMain.add(str).align(Align.center);
		Table tblL=new Table(skin);
		Label lblInfo=new Label("",skin);lblInfo.setAlignment(Align.center);
		str=strings.get("gameinfo.gameType."+r.DominoType)+" - "+strings.format("gameinfo.gameType.tilesCount",r.TilesCount);
		lblInfo.setText(str+"\n"+r.PlayerCount+" "+strings.get("gameinfo.players")+(r.isPaired?" / "+strings.get("gameinfo.paired"):""));
		tblL.add(lblInfo);
		// With points above 0, the points and the bet with a coin icon go on a second row under
		// the game info; otherwise only the points are added beside the info on the same row.
		if(r.GamePoints>0)
		{ Table tbl=new Table(skin);
	      Label lblBet=new Label("",skin);
	      lblBet.setText(bySharedClass.getFormattedCoins(r.BetAmount));
	      tbl.add(r.GamePoints+" "+strings.get("gameinfo.points")+" - ");
	      tbl.add(new byImageButton("images/coins.png")).padRight(5);
	      tbl.add(lblBet);
	      tblL.row();tblL.add(tbl);
		}else 
			tblL.add(r.GamePoints+" "+strings.get("gameinfo.points"));
		tblMain.row();
		tblMain.add(tblL);tblMain.row();
		tblMain.add(strings.get("saloon.gameinvite3")).align(Align.center);
		tblMain.row().padTop(10);
		byImageButton btnYes=new byImageButton("images/buttons/btn_ok.png");
		Table tbl1=new Table(skin);
		byImageButton btnNo=new byImageButton("images/buttons/btn_cancel.png");
		tbl1.add(btnNo).padRight(60);
		btnNo.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y)
			{ closeWindow(); }});
		btnYes.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// Accepting builds a game screen from the invite's type, tile count, player count,
				// points, pairing, bet and room, then switches to it.
				DominoScreen d = new DominoScreen();
				 d.setGameProperties(true,
				 r.DominoType, r.TilesCount, r.PlayerCount,
				 r.GamePoints, r.isPaired, r.BetAmount,r.RoomNr,false);//"true" marks a game started from an invite
		         d.setClient(client); 
				 ScreenManager.setScreen(d );
			}});
		tbl1.add(btnYes);
		tblMain.add(tbl1);
		setTableBackGround(tblMain);	
	}
}
