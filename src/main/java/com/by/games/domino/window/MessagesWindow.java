/*
 * Opens a news window that requests "GetLastNews" once from its constructor, sending player ID,
 * device country, language, application type and app version. On a successful response createNews
 * adds one row per News element to a scrolling table. Each row holds an optional downloaded image,
 * an optional subject, wrapped details text and an optional link label that opens its URL when
 * clicked.
 */
package com.by.games.domino.window;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.by.games.byCardGames;
import com.by.games.controls.byControlsHelper;
import com.by.games.controls.byWindow;
import com.by.games.facade.ResponseListener;
import com.by.games.facade.fImageDownload;
import com.by.games.facade.fParams;
import com.by.games.facade.fWebService;
import com.by.games.sData;

import java.util.Locale;

public class MessagesWindow  extends byWindow{
    Table tblNews;
    public MessagesWindow()
    {
        WIDTH=560;HEIGHT=340;
        tblNews=new Table(skin);
        ScrollPane sp=new ScrollPane(tblNews,skin,"opac2");

        tblMain.align(Align.topLeft);tblMain.padTop(30);tblMain.padLeft(28);
        tblMain.add(sp).height(270);

        tblNews.align(Align.top);

        getLastNews();

        setTableBackGround(tblMain);
        createCloseButton();
    }
    void getLastNews()
    {
        fParams params=new fParams();
        // Country comes from the JVM default locale and can be empty if that locale has no
        // country; AppTypeName is the ApplicationType enum name, such as Android or Desktop.
        params.add("PlayerID",sData.getPlayerID());
        params.add("Country", Locale.getDefault().getCountry());
        params.add("Language",sData.getLanguage());
        params.add("AppTypeName", Gdx.app.getType().name());
        params.add("AppVersion", byCardGames.appVersNr);
        fWebService webService=new fWebService();
        webService.addResponseListener(new ResponseListener(){
            public void response(String action, boolean result,
                                 String message, XmlReader.Element xmlRoot) {
                // A failed call leaves the list empty and shows no message.
                if(!result) return;
                createNews(xmlRoot);

            }
        });
        webService.execWebService("GetLastNews",params,true);
    }
    void createNews(XmlReader.Element xmlRoot)
    {
        Skin blackSkin=byControlsHelper.getSkin(14);
        // Rows are only appended, never cleared, which fits the single request made per window.
        Array<XmlReader.Element> news=xmlRoot.getChildrenByNameRecursively("News");
        for(final XmlReader.Element el:news)
        {
            int detW=485;
            String subject=el.get("Subject","");
            String imgUrl=el.get("ImageUrl","");
            Table tblrow=new Table(skin);tblrow.pad(5);
            // The text width starts at 485, and an image takes 90 plus 8 padding, so a row with an
            // image leaves 485 - 98 = 387 for the details.
            if(!imgUrl.isEmpty())
            {
                Image img=new Image();
                fImageDownload imgDow=new fImageDownload();
                imgDow.LoadImgData(img,imgUrl);
                tblrow.add(img).size(90,90).align(Align.top).padRight(8);
                detW-=98;
            }

            Table tblSub=new Table(skin);tblSub.align(Align.topLeft);

            // An empty Subject adds no title row, so the details start on the first line.
            if(!subject.isEmpty()) tblSub.add(subject).align(Align.left).row();
            Label lblDetail=new Label(el.get("Details",""),blackSkin);lblDetail.setWrap(true);
            tblSub.add(lblDetail).width(detW).align(Align.left);

            final String detailsLink=el.get("DetailsLink","");
            if(!detailsLink.isEmpty()){
                String linkHeader=el.get("DetailsLinkHeader","");
                // A link without its own header gets a fixed default label.
                if(linkHeader.isEmpty()) linkHeader="Daha fazla bilgi..";
                Label lblDetailLink=new Label(linkHeader,blackSkin);
                lblDetailLink.setAlignment(Align.right);
                tblSub.row();tblSub.add(lblDetailLink).width(detW).align(Align.right);
                lblDetailLink.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event,float x,float y)
                    {
                        Gdx.net.openURI(detailsLink);
                    }
                });
            }
            tblrow.add(tblSub);

            setTableBackGround(tblrow,"dominocards/opacBlackBG.png");
            // Each new row starts 5 pixels below the previous one.
            tblNews.add(tblrow).align(Align.topLeft);
            tblNews.row().padTop(5);

        }
    }
    @Override
    public void closeWindow()
    {
        remove();
    }
}
