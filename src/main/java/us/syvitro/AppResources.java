/*
 * Gives the us.syvitro classes int handles on resources of the com.tools.applock app. Each nested
 * class groups one resource kind, and each field copies an id from com.tools.applock.R, most of
 * them under the same name. The ids are generated at build time, so a value holds only for the
 * build it came from and should not be stored across installs. Some fields share an id:
 * DrawableResources.cab_close_drawable and drawable.ic_close both hold R.drawable.ic_close.
 */
package us.syvitro;

import com.tools.applock.R;

/**
 * Names under which the us.syvitro classes reach the app's resources; each constant is the
 * matching com.tools.applock.R id.
 */
public final class AppResources {

    /**
     * The private constructor stops instances being made outside the class; everything it offers
     * sits in static nested classes.
     */
    private AppResources() {
    }

    /**
     * Ids of array resources; the plain palette and the pro palette are separate arrays.
     */
    public static final class ArrayResources {
        public static final int color_palette = R.array.color_palette;
        public static final int pro_color_palette = R.array.pro_color_palette;
    }

    /**
     * These are resource ids, not ARGB values, so they must be resolved through Resources or
     * ContextCompat before they are used as colors.
     */
    public static final class ColorResources {
        public static final int background = R.color.background;
        public static final int background_auto_sync = R.color.background_auto_sync;
        public static final int tab_text_unselected = R.color.tab_text_unselected;
        public static final int drawer_background = R.color.drawer_background;
        public static final int drawer_foreground = R.color.drawer_foreground;
        public static final int drawer_selected = R.color.drawer_selected;
        public static final int uncheckedTint = R.color.uncheckedTint;
    }

    /**
     * Dimension ids; a Resources dimension getter turns them into pixel sizes.
     */
    public static final class DimenResources {
        public static final int borderWidth = R.dimen.borderWidth;
        public static final int cab_content_inset = R.dimen.cab_content_inset;
    }

    /**
     * Three of the five field names differ from their resource names: activatedIcon holds
     * R.drawable.ic_check_white_24dp, app_icon holds R.drawable.ic_launcher and cab_close_drawable
     * holds R.drawable.ic_close.
     */
    public static final class DrawableResources {
        public static final int activatedIcon = R.drawable.ic_check_white_24dp;
        public static final int app_icon = R.drawable.ic_launcher;
        public static final int cab_close_drawable = R.drawable.ic_close;
        public static final int drawer_shadow = R.drawable.drawer_shadow;
        public static final int ic_drawer = R.drawable.ic_drawer;
    }

    /**
     * View ids; a lookup finds a view only if the inflated layout declares the same id, and
     * fragment_container is the one field here whose name differs from its R name.
     */
    public static final class IdResources {
        public static final int toolbar = R.id.toolbar;
        public static final int status_bar = R.id.status_bar;
        public static final int content_frame = R.id.content_frame;
        public static final int drawer_frame = R.id.drawer_frame;
        // FragmentUtils.replaceFragment puts fragments into R.id.container.
        public static final int fragment_container = R.id.container;
        public static final int cab_stub = R.id.cab_stub;
        public static final int pager = R.id.pager;
        public static final int tab_layout = R.id.tab_layout;
        public static final int tab_container = R.id.tab_container;
        public static final int recycler_view = R.id.recycler_view;
        public static final int empty_view = R.id.empty_view;
        public static final int empty_text = R.id.empty_text;
        // ProfileListFragment compares the clicked view's id with R.id.fab.
        public static final int fab = R.id.fab;
        public static final int drag_scroll_bar = R.id.drag_scroll_bar;
        public static final int colors_grid = R.id.colors_grid;
        public static final int swatch = R.id.swatch;
        public static final int name = R.id.name;
        public static final int icon = R.id.icon;
        public static final int main = R.id.main;
    }

    /**
     * Layout ids for inflation; colorPreference and colorPreferenceWidget are camel-case names for
     * R.layout.color_preference and R.layout.color_preference_widget, so a search by resource name
     * will not find them.
     */
    public static final class LayoutResources {
        public static final int activity_toolbar_drawer = R.layout.activity_toolbar_drawer;
        public static final int activity_toolbar_view_pager = R.layout.activity_toolbar_view_pager;
        public static final int fragment_tabs = R.layout.fragment_tabs;
        public static final int fragment_recycler = R.layout.fragment_recycler;
        public static final int drawer_list = R.layout.drawer_list;
        public static final int drawer_list_auto_sync = R.layout.drawer_list_auto_sync;
        public static final int list_item_icon = R.layout.list_item_icon;
        public static final int dialog_color_picker = R.layout.dialog_color_picker;
        public static final int dialog_pro_color_picker = R.layout.dialog_pro_color_picker;
        public static final int colorPreference = R.layout.color_preference;
        public static final int colorPreferenceWidget = R.layout.color_preference_widget;
    }

    /**
     * String ids; the lowercase string class below holds more of them, and no id appears in both
     * classes.
     */
    public static final class StringResources {
        public static final int app_name = R.string.app_name;
        public static final int choose_color = R.string.choose_color;
        public static final int pro_action = R.string.pro_action;
        public static final int theme_settings = R.string.theme_settings;
    }

    /**
     * Style ids: dark and light pairs for the app theme and the popup theme, plus two further
     * popup styles.
     */
    public static final class StyleResources {
        public static final int AppThemeDark = R.style.AppThemeDark;
        public static final int AppThemeLight = R.style.AppThemeLight;
        public static final int PopupDark = R.style.PopupDark;
        public static final int PopupLight = R.style.PopupLight;
        public static final int popup_theme_default = R.style.popup_theme_default;
        public static final int popup_theme_synced = R.style.popup_theme_synced;
    }

    /**
     * Id of an XML resource.
     */
    public static final class XmlResources {
        public static final int theme_preferences = R.xml.theme_preferences;
    }

    /**
     * The lowercase classes string, color, drawable and styleable follow the shape of R itself, so
     * code reads AppResources.string.cancel where R would give R.string.cancel.
     */
    public static final class string {
        public static final int cancel = R.string.cancel;
        public static final int grant_permission = R.string.grant_permission;
        public static final int no_app_found = R.string.no_app_found;
        public static final int page_title_first = R.string.page_title_first;
        public static final int page_title_second = R.string.page_title_second;
        public static final int page_title_third = R.string.page_title_third;
        public static final int page_title_fourth = R.string.page_title_fourth;
        public static final int page_title_fifth = R.string.page_title_fifth;
        public static final int page_title_sixth = R.string.page_title_sixth;
        public static final int page_title_seventh = R.string.page_title_seventh;
        public static final int permission_settings_hint = R.string.permission_settings_hint;
        public static final int sd_card_access_message = R.string.sd_card_access_message;
        public static final int sd_card_access_title = R.string.sd_card_access_title;
        public static final int select_folder = R.string.select_folder;
        public static final int select_sd_card_root = R.string.select_sd_card_root;
        public static final int share_via = R.string.share_via;
        public static final int storage_permission_message = R.string.storage_permission_message;
        public static final int storage_permission_title = R.string.storage_permission_title;
    }

    /**
     * Ids only; resolve them to color values before using them as colors.
     */
    public static final class color {
        public static final int default_theme = R.color.default_theme;
        public static final int default_accent = R.color.default_accent;
    }

    /**
     * Same id as DrawableResources.cab_close_drawable.
     */
    public static final class drawable {
        public static final int ic_close = R.drawable.ic_close;
    }

    /**
     * VerticalSeekBar is the array of attribute ids passed to obtainStyledAttributes;
     * VerticalSeekBar_rotation is the index of the rotation attribute in the returned TypedArray,
     * not an attribute id.
     */
    public static final class styleable {
        public static final int[] VerticalSeekBar = R.styleable.VerticalSeekBar;
        public static final int VerticalSeekBar_rotation = R.styleable.VerticalSeekBar_rotation;
    }
}
