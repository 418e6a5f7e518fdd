/*
 * Shows a form about one player that either files a complaint or kicks them, depending on
 * formType: 1 gives a single send button, 2 a kick button, and 3 adds a second kick button. The
 * reason comes from a four-button toggle group whose button names carry codes 1 to 4, plus free
 * text. On click the built packet goes to the listener set by setSendMsgListener, a confirmation
 * dialog appears and the window removes itself. The listener must be set before any button is
 * clicked.
 */
package com.by.games.domino.window;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.by.games.controls.byEvent;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.byWindow;
import com.by.games.server.objects.Packet;

public class ComplaintForm extends byWindow
{ 
	/**
	 * formType picks which buttons are built; roomNm is copied into every packet, and
	 * ComplaintShowWindow treats 0 as the lobby.
	 */
	byEvent sendMsgListener;int formType=0;
	int roomNm=0;
	public ComplaintForm(Packet.Player player,int formType,int roomNm)//formType 1: complaint form, 2 or 3: kicking form
	{ this.formType=formType;this.player=player;this.roomNm=roomNm;
		WIDTH=540;HEIGHT=330;
		TextButton btnBadWords=new TextButton(strings.get("complaint.r_badwords"),skin,"group-middle"); 
		TextButton btnNotPlaying=new TextButton(strings.get("complaint.r_notplaying"),skin,"group-first");//not playing at table
		TextButton btnHumiliation=new TextButton(strings.get("complaint.r_humiliation"),skin,"group-middle");
		TextButton btnOther=new TextButton(strings.get("complaint.r_other"),skin,"group-last");
		// The names hold the reason codes parsed on send; ComplaintShowWindow.getReasonFromCode
		// maps 1 to 3 back to the same labels and anything else to other.
		btnNotPlaying.setName("1");btnBadWords.setName("2");
		btnHumiliation.setName("3");btnOther.setName("4");
		
		
		Table tblButtons=new Table(skin);
		tblButtons.add(btnNotPlaying).height(30);tblButtons.add(btnBadWords).height(30);
		tblButtons.add(btnHumiliation).height(30);tblButtons.add(btnOther).height(30);
		// In a ButtonGroup with the default minimum of one checked button, the first one added
		// (not playing, code 1) starts checked, so getChecked has a value when the form is sent.
		grpReason.add(btnNotPlaying);grpReason.add(btnBadWords);grpReason.add(btnHumiliation);grpReason.add(btnOther);
		tblMain.align(Align.left);tblMain.padLeft(40);
		// The header key is complaint.reason for complaints and complaint.kickreason otherwise,
		// followed by the target's name in parentheses.
		tblMain.add(strings.get("complaint."+(formType==1?"reason":"kickreason"))+" ("+player.playerName+")").align(Align.left);
		tblMain.row();tblMain.add(tblButtons).align(Align.left);
		tblMain.row();
		txtReason=new TextArea("",skin);txtReason.setMessageText(strings.get("complaint.reasonstr"));
		tblMain.add(txtReason).size(460,120).align(Align.left);
		tblMain.row();
		Table tblBtns=new Table(skin);
		
		if(formType==1)
		{
		TextButton btnSave=new TextButton(strings.get("complaint.btnSave"),skin,"wood");
		tblBtns.add(btnSave).size(140,40).align(Align.right).padTop(5);
		btnSave.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Packet.ReportPlayer r=new Packet.ReportPlayer();
				// For example, with bad words checked, the name "2" parses to reasonCode 2.
				r.reasonCode=Integer.parseInt(grpReason.getChecked().getName());
				r.reportReason=txtReason.getText();r.playerTarget=player; r.roomNm=roomNm;
				sendMsgListener.callback(r); 
				bySharedClass.showDialogMsg(ComplaintForm.this,strings.get("complaint.sent"), 10);
				closeWindow();
			}	
		});
		}
		else 
		if(formType==2 || formType==3) //formType 3 also offers the second kick type
		{ 
		TextButton btnSave=new TextButton(strings.get("complaint.btnSaveKick"),skin,"wood");
		tblBtns.add(btnSave).size(180,40);
		btnSave.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The first kick button sends kickType 2; the second, built only for formType 3,
				// sends kickType 1, which showKicked handles as a game-end kick.
				kickPlayer(2); } });
		if(formType==3)
		{ btnSave=new TextButton(strings.get("complaint.btnSaveKick2"),skin,"wood");
		tblBtns.add(btnSave).size(180,40).padLeft(10);
		btnSave.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				kickPlayer(1);
			}
			});
		}
		}
		tblMain.add(tblBtns).align(Align.left);
		
		setTableBackGround(tblMain);	
		createCloseButton();
	}
	/**
	 * Builds a KickPlayer packet from the checked reason, the typed text, the target, the type and
	 * the room, passes it to the listener, then confirms and closes.
	 */
	void kickPlayer(int type)
	{   Packet.KickPlayer p=new Packet.KickPlayer();
	    p.reasonCode=Integer.parseInt(grpReason.getChecked().getName());
        p.kickReason=txtReason.getText();p.playerTarget=player;p.kickType=type;
		p.roomNm=roomNm;
		sendMsgListener.callback(p);
		bySharedClass.showDialogMsg(ComplaintForm.this,strings.get("complaint.kicked"), 10);
		closeWindow();
	}
	/**
	 * It is initialized at declaration, so it exists before the constructor body adds buttons to
	 * it.
	 */
	ButtonGroup<TextButton> grpReason=new ButtonGroup<TextButton>();
	TextArea txtReason;Packet.Player player;
	public void setSendMsgListener(byEvent listener)
	{this.sendMsgListener=listener;}
	@Override 
	public void closeWindow()
	{
		remove(); 
	}
}
