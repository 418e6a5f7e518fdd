/*
 * Builds libGDX UI skins in code and caches them in the static skins map, keyed by font size and
 * the colour of the "default" label style. Each getSkin overload ends in getSkin(fontSize, color),
 * which calls createSkin only on a cache miss, so repeat calls share one Skin. createSkin renders
 * the font, registers a 1x1 white texture, then builds every style from tinted copies of it
 * through solid, button and scrollPane. It reads Gdx.files and creates textures, so it needs a
 * running libGDX application. Skins handed out before dispose are disposed with it and must not be
 * used afterwards.
 */
package com.by.games.controls;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.HashMap;

/**
 * Shared skins, built in code and cached by font size and default label colour. The font is
 * DejaVu Sans from the assets; all drawables are solid colours tinted from one white pixel
 * ("white").
 */
public class byControlsHelper {
    public static final int DEFAULT_FONT_SIZE = 18;
    // DEFAULT_CHARS already holds Latin-1 (ü Ü ö Ö ç Ç); the other Turkish letters are added.
    static final String FONT_CHARS = FreeTypeFontGenerator.DEFAULT_CHARS + "ıİşŞğĞ";
    static HashMap<String, Skin> skins = new HashMap<String, Skin>();

    public static Skin getSkin() {
        return getSkin(DEFAULT_FONT_SIZE);
    }

    public static Skin getSkin(int fontSize) {
        return getSkin(fontSize, Color.WHITE);
    }

    /**
     * color is the colour of the "default" LabelStyle; the other styles are the same in every skin.
     */
    public static Skin getSkin(int fontSize, Color color) {
        // libGDX Color.toString gives hex RGBA, so getSkin() uses key "18-ffffffff", and equal
        // colours from different instances share one skin.
        String key = fontSize + "-" + color;
        Skin skin = skins.get(key);
        if (skin == null) {
            skin = createSkin(fontSize, color);
            skins.put(key, skin);
        }
        return skin;
    }

    /**
     * Disposes every cached skin with its font and textures. The next getSkin builds a new one.
     */
    public static void dispose() {
        for (Skin skin : skins.values())
            skin.dispose();
        skins.clear();
    }

    static Skin createSkin(int fontSize, Color color) {
        Skin skin = new Skin();
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/DejaVuSans.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = fontSize;
        // Only these characters get glyphs; any other letter has none in the font.
        parameter.characters = FONT_CHARS;
        BitmapFont font = generator.generateFont(parameter);
        // The generator is needed only to render the font; the font keeps its own glyph texture.
        generator.dispose();
        skin.add("default-font", font);

        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        // Every newDrawable("white", ...) call below looks this texture up by name, so it must be
        // added first or the lookups throw.
        skin.add("white", new Texture(pixmap));
        // The Texture has already taken the pixel data, so the pixmap can go.
        pixmap.dispose();

        // Skin keys resources by type and name, so the "default" label, button, text field, check
        // box and scroll pane styles do not clash.
        skin.add("default", new Label.LabelStyle(font, color));
        skin.add("black", new Label.LabelStyle(font, Color.BLACK));
        skin.add("green", new Label.LabelStyle(font, new Color(0f, 0.55f, 0f, 1f)));
        skin.add("error", new Label.LabelStyle(font, Color.RED));
        // The chat bubble above a player: black text on white.
        Label.LabelStyle toggle = new Label.LabelStyle(font, Color.BLACK);
        // Padding 4 gives 4 left and right and 2 above and below the text.
        toggle.background = solid(skin, Color.WHITE, 4);
        skin.add("toggle", toggle);

        // Up, down and checked colours; the group and toggle styles sit in ButtonGroups.
        Color brown = new Color(0.55f, 0.34f, 0.15f, 1f), darkBrown = new Color(0.33f, 0.19f, 0.07f, 1f);
        Color grey = new Color(0.45f, 0.45f, 0.48f, 1f), darkGrey = new Color(0.28f, 0.28f, 0.3f, 1f);
        Color blue = new Color(0.12f, 0.42f, 0.78f, 1f), orange = new Color(0.9f, 0.55f, 0.1f, 1f);
        skin.add("default", button(skin, font, new Color(0.2f, 0.32f, 0.52f, 1f), new Color(0.1f, 0.16f, 0.3f, 1f), blue));
        // With no checked drawable, a checked wood button is drawn with its up colour.
        skin.add("wood", button(skin, font, brown, darkBrown, null));
        skin.add("wood-main", button(skin, font, new Color(0.68f, 0.43f, 0.18f, 1f), darkBrown, null));
        skin.add("wood-toggle", button(skin, font, brown, darkBrown, orange));
        // All four group styles are built identically here.
        skin.add("group-first", button(skin, font, grey, darkGrey, blue));
        skin.add("group-middle", button(skin, font, grey, darkGrey, blue));
        skin.add("group-last", button(skin, font, grey, darkGrey, blue));
        skin.add("group-all", button(skin, font, grey, darkGrey, blue));

        Drawable cursor = skin.newDrawable("white", Color.BLACK);
        cursor.setMinWidth(2);
        // Arguments are font, text colour, cursor, selection and background; the white background
        // padded 6 gives 6 left and right and 3 above and below.
        TextField.TextFieldStyle textField = new TextField.TextFieldStyle(font, Color.BLACK, cursor,
                skin.newDrawable("white", new Color(0.6f, 0.8f, 1f, 1f)), solid(skin, Color.WHITE, 6));
        textField.messageFontColor = Color.GRAY;
        skin.add("default", textField);

        // Both box states are at least 20x20, grey when off and green when on.
        Drawable boxOff = skin.newDrawable("white", Color.LIGHT_GRAY);
        boxOff.setMinWidth(20);
        boxOff.setMinHeight(20);
        Drawable boxOn = skin.newDrawable("white", new Color(0.1f, 0.65f, 0.1f, 1f));
        boxOn.setMinWidth(20);
        boxOn.setMinHeight(20);
        // The check box text is white whatever colour the skin was asked for.
        CheckBox.CheckBoxStyle checkBox = new CheckBox.CheckBoxStyle(boxOff, boxOn, font, Color.WHITE);
        skin.add("default", checkBox);

        skin.add("default", scrollPane(skin, null));
        skin.add("opac2", scrollPane(skin, skin.newDrawable("white", new Color(0f, 0f, 0f, 0.3f))));
        // newDrawable returns a Drawable, so the type is given explicitly for later lookups by
        // Drawable.class.
        skin.add("default-scroll", skin.newDrawable("white", new Color(1f, 1f, 1f, 0.2f)), Drawable.class);
        return skin;
    }

    /**
     * Horizontal padding is the full value and vertical half of it, e.g. 8 gives 8 left and right
     * and 4 top and bottom; these become the widget's content insets.
     */
    static Drawable solid(Skin skin, Color color, float padding) {
        Drawable drawable = skin.newDrawable("white", color);
        drawable.setLeftWidth(padding);
        drawable.setRightWidth(padding);
        drawable.setTopHeight(padding / 2);
        drawable.setBottomHeight(padding / 2);
        return drawable;
    }

    /**
     * checked may be null, giving the button no checked look; text is always white.
     */
    static TextButton.TextButtonStyle button(Skin skin, BitmapFont font, Color up, Color down, Color checked) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(solid(skin, up, 8), solid(skin, down, 8),
                checked == null ? null : solid(skin, checked, 8), font);
        style.fontColor = Color.WHITE;
        return style;
    }

    /**
     * Only the knobs are set, grey and 6 pixels thick, with no track drawables.
     */
    static ScrollPane.ScrollPaneStyle scrollPane(Skin skin, Drawable background) {
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        style.background = background;
        style.vScrollKnob = skin.newDrawable("white", Color.GRAY);
        style.vScrollKnob.setMinWidth(6);
        style.hScrollKnob = skin.newDrawable("white", Color.GRAY);
        style.hScrollKnob.setMinHeight(6);
        return style;
    }
}
