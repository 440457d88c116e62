package com.belleren.baoyanghui;

public final class R {

	public static final class styleable {
		/**
		 * Attributes that can be used with a FlowLayout.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #FlowLayout_horizontalSpacing com.belleren.baoyanghui:horizontalSpacing}</code></td><td></td></tr>
		 * <tr><td><code>{@link #FlowLayout_verticalSpacing com.belleren.baoyanghui:verticalSpacing}</code></td><td></td></tr>
		 * </table>
		 *
		 * @see #FlowLayout_horizontalSpacing
		 * @see #FlowLayout_verticalSpacing
		 */
		public static final int[] FlowLayout = {
			0x7f010001, 0x7f010002
		};

		/**
		 * Attributes that can be used with a FlowLayout_LayoutParams.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #FlowLayout_LayoutParams_layout_breakLine com.belleren.baoyanghui:layout_breakLine}</code></td><td></td></tr>
		 * <tr><td><code>{@link #FlowLayout_LayoutParams_layout_horizontalSpacing com.belleren.baoyanghui:layout_horizontalSpacing}</code></td><td></td></tr>
		 * </table>
		 *
		 * @see #FlowLayout_LayoutParams_layout_breakLine
		 * @see #FlowLayout_LayoutParams_layout_horizontalSpacing
		 */
		public static final int[] FlowLayout_LayoutParams = {
			0x7f010003, 0x7f010004
		};

		/**
		 * Attributes that can be used with a Gallery.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #Gallery_android_galleryItemBackground android:galleryItemBackground}</code></td><td></td></tr>
		 * </table>
		 *
		 * @see #Gallery_android_galleryItemBackground
		 */
		public static final int[] Gallery = {
			0x0101014c
		};

		/**
		 * Attributes that can be used with a HoloCircularProgressBar.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #HoloCircularProgressBar_android_gravity android:gravity}</code></td><td></td></tr>
		 * <tr><td><code>{@link #HoloCircularProgressBar_marker_progress com.belleren.baoyanghui:marker_progress}</code></td><td></td></tr>
		 * <tr><td><code>{@link #HoloCircularProgressBar_progress com.belleren.baoyanghui:progress}</code></td><td></td></tr>
		 * <tr><td><code>{@link #HoloCircularProgressBar_progress_background_color com.belleren.baoyanghui:progress_background_color}</code></td><td></td></tr>
		 * <tr><td><code>{@link #HoloCircularProgressBar_progress_color com.belleren.baoyanghui:progress_color}</code></td><td></td></tr>
		 * <tr><td><code>{@link #HoloCircularProgressBar_stroke_width com.belleren.baoyanghui:stroke_width}</code></td><td></td></tr>
		 * <tr><td><code>{@link #HoloCircularProgressBar_thumb_visible com.belleren.baoyanghui:thumb_visible}</code></td><td></td></tr>
		 * <tr><td><code>{@link #HoloCircularProgressBar_marker_visible com.belleren.baoyanghui:marker_visible}</code></td><td></td></tr>
		 * </table>
		 *
		 * @see #HoloCircularProgressBar_android_gravity
		 * @see #HoloCircularProgressBar_marker_progress
		 * @see #HoloCircularProgressBar_progress
		 * @see #HoloCircularProgressBar_progress_background_color
		 * @see #HoloCircularProgressBar_progress_color
		 * @see #HoloCircularProgressBar_stroke_width
		 * @see #HoloCircularProgressBar_thumb_visible
		 * @see #HoloCircularProgressBar_marker_visible
		 */
		public static final int[] HoloCircularProgressBar = {
			0x010100af, 0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
		};

		/**
		 * Attributes that can be used with a RoundAngleImageView.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #RoundAngleImageView_roundWidth com.belleren.baoyanghui:roundWidth}</code></td><td></td></tr>
		 * <tr><td><code>{@link #RoundAngleImageView_roundHeight com.belleren.baoyanghui:roundHeight}</code></td><td></td></tr>
		 * </table>
		 *
		 * @see #RoundAngleImageView_roundWidth
		 * @see #RoundAngleImageView_roundHeight
		 */
		public static final int[] RoundAngleImageView = {
			0x7f01000c, 0x7f01000d
		};

		/**
		 * Attributes that can be used with a com_facebook_like_view.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #com_facebook_like_view_com_facebook_foreground_color com.belleren.baoyanghui:com_facebook_foreground_color}</code></td><td></td></tr>
		 * <tr><td><code>{@link #com_facebook_like_view_com_facebook_object_id com.belleren.baoyanghui:com_facebook_object_id}</code></td><td></td></tr>
		 * <tr><td><code>{@link #com_facebook_like_view_com_facebook_object_type com.belleren.baoyanghui:com_facebook_object_type}</code></td><td></td></tr>
		 * <tr><td><code>{@link #com_facebook_like_view_com_facebook_style com.belleren.baoyanghui:com_facebook_style}</code></td><td></td></tr>
		 * <tr><td><code>{@link #com_facebook_like_view_com_facebook_auxiliary_view_position com.belleren.baoyanghui:com_facebook_auxiliary_view_position}</code></td><td></td></tr>
		 * <tr><td><code>{@link #com_facebook_like_view_com_facebook_horizontal_alignment com.belleren.baoyanghui:com_facebook_horizontal_alignment}</code></td><td></td></tr>
		 * </table>
		 *
		 * @see #com_facebook_like_view_com_facebook_foreground_color
		 * @see #com_facebook_like_view_com_facebook_object_id
		 * @see #com_facebook_like_view_com_facebook_object_type
		 * @see #com_facebook_like_view_com_facebook_style
		 * @see #com_facebook_like_view_com_facebook_auxiliary_view_position
		 * @see #com_facebook_like_view_com_facebook_horizontal_alignment
		 */
		public static final int[] com_facebook_like_view = {
			0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
			0x7f010012, 0x7f010013
		};

		/**
		 * Attributes that can be used with a com_facebook_login_view.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #com_facebook_login_view_com_facebook_confirm_logout com.belleren.baoyanghui:com_facebook_confirm_logout}</code></td><td></td></tr>
		 * <tr><td><code>{@link #com_facebook_login_view_com_facebook_login_text com.belleren.baoyanghui:com_facebook_login_text}</code></td><td></td></tr>
		 * <tr><td><code>{@link #com_facebook_login_view_com_facebook_logout_text com.belleren.baoyanghui:com_facebook_logout_text}</code></td><td></td></tr>
		 * <tr><td><code>{@link #com_facebook_login_view_com_facebook_tooltip_mode com.belleren.baoyanghui:com_facebook_tooltip_mode}</code></td><td></td></tr>
		 * </table>
		 *
		 * @see #com_facebook_login_view_com_facebook_confirm_logout
		 * @see #com_facebook_login_view_com_facebook_login_text
		 * @see #com_facebook_login_view_com_facebook_logout_text
		 * @see #com_facebook_login_view_com_facebook_tooltip_mode
		 */
		public static final int[] com_facebook_login_view = {
			0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017
		};

		/**
		 * Attributes that can be used with a com_facebook_profile_picture_view.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Attribute</th><th>Description</th></tr>
		 * <tr><td><code>{@link #com_facebook_profile_picture_view_com_facebook_preset_size com.belleren.baoyanghui:com_facebook_preset_size}</code></td><td></td></tr>
		 * <tr><td><code>{@link #com_facebook_profile_picture_view_com_facebook_is_cropped com.belleren.baoyanghui:com_facebook_is_cropped}</code></td><td></td></tr>
		 * </table>
		 *
		 * @see #com_facebook_profile_picture_view_com_facebook_preset_size
		 * @see #com_facebook_profile_picture_view_com_facebook_is_cropped
		 */
		public static final int[] com_facebook_profile_picture_view = {
			0x7f010018, 0x7f010019
		};

		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#horizontalSpacing}
		 * attribute's value can be found in the {@link #FlowLayout} array.
		 *
		 * @attr name com.belleren.baoyanghui:horizontalSpacing
		 */
		public static final int FlowLayout_horizontalSpacing = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#layout_breakLine}
		 * attribute's value can be found in the {@link #FlowLayout_LayoutParams} array.
		 *
		 * @attr name com.belleren.baoyanghui:layout_breakLine
		 */
		public static final int FlowLayout_LayoutParams_layout_breakLine = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#layout_horizontalSpacing}
		 * attribute's value can be found in the {@link #FlowLayout_LayoutParams} array.
		 *
		 * @attr name com.belleren.baoyanghui:layout_horizontalSpacing
		 */
		public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#verticalSpacing}
		 * attribute's value can be found in the {@link #FlowLayout} array.
		 *
		 * @attr name com.belleren.baoyanghui:verticalSpacing
		 */
		public static final int FlowLayout_verticalSpacing = 1;
		/**
		 * <p>This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
		 * attribute's value can be found in the {@link #Gallery} array.
		 *
		 * @attr name android:galleryItemBackground
		 */
		public static final int Gallery_android_galleryItemBackground = 0;
		/**
		 * <p>This symbol is the offset where the {@link android.R.attr#gravity}
		 * attribute's value can be found in the {@link #HoloCircularProgressBar} array.
		 *
		 * @attr name android:gravity
		 */
		public static final int HoloCircularProgressBar_android_gravity = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#marker_progress}
		 * attribute's value can be found in the {@link #HoloCircularProgressBar} array.
		 *
		 * @attr name com.belleren.baoyanghui:marker_progress
		 */
		public static final int HoloCircularProgressBar_marker_progress = 3;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#progress}
		 * attribute's value can be found in the {@link #HoloCircularProgressBar} array.
		 *
		 * @attr name com.belleren.baoyanghui:progress
		 */
		public static final int HoloCircularProgressBar_progress = 2;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#progress_background_color}
		 * attribute's value can be found in the {@link #HoloCircularProgressBar} array.
		 *
		 * @attr name com.belleren.baoyanghui:progress_background_color
		 */
		public static final int HoloCircularProgressBar_progress_background_color = 5;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#progress_color}
		 * attribute's value can be found in the {@link #HoloCircularProgressBar} array.
		 *
		 * @attr name com.belleren.baoyanghui:progress_color
		 */
		public static final int HoloCircularProgressBar_progress_color = 4;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#stroke_width}
		 * attribute's value can be found in the {@link #HoloCircularProgressBar} array.
		 *
		 * @attr name com.belleren.baoyanghui:stroke_width
		 */
		public static final int HoloCircularProgressBar_stroke_width = 1;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#marker_visible}
		 * attribute's value can be found in the {@link #HoloCircularProgressBar} array.
		 *
		 * @attr name com.belleren.baoyanghui:marker_visible
		 */
		public static final int HoloCircularProgressBar_marker_visible = 7;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#thumb_visible}
		 * attribute's value can be found in the {@link #HoloCircularProgressBar} array.
		 *
		 * @attr name com.belleren.baoyanghui:thumb_visible
		 */
		public static final int HoloCircularProgressBar_thumb_visible = 6;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#roundHeight}
		 * attribute's value can be found in the {@link #RoundAngleImageView} array.
		 *
		 * @attr name com.belleren.baoyanghui:roundHeight
		 */
		public static final int RoundAngleImageView_roundHeight = 1;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#roundWidth}
		 * attribute's value can be found in the {@link #RoundAngleImageView} array.
		 *
		 * @attr name com.belleren.baoyanghui:roundWidth
		 */
		public static final int RoundAngleImageView_roundWidth = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#com_facebook_auxiliary_view_position}
		 * attribute's value can be found in the {@link #com_facebook_like_view} array.
		 *
		 * @attr name com.belleren.baoyanghui:com_facebook_auxiliary_view_position
		 */
		public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#com_facebook_foreground_color}
		 * attribute's value can be found in the {@link #com_facebook_like_view} array.
		 *
		 * @attr name com.belleren.baoyanghui:com_facebook_foreground_color
		 */
		public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#com_facebook_horizontal_alignment}
		 * attribute's value can be found in the {@link #com_facebook_like_view} array.
		 *
		 * @attr name com.belleren.baoyanghui:com_facebook_horizontal_alignment
		 */
		public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#com_facebook_object_id}
		 * attribute's value can be found in the {@link #com_facebook_like_view} array.
		 *
		 * @attr name com.belleren.baoyanghui:com_facebook_object_id
		 */
		public static final int com_facebook_like_view_com_facebook_object_id = 1;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#com_facebook_object_type}
		 * attribute's value can be found in the {@link #com_facebook_like_view} array.
		 *
		 * @attr name com.belleren.baoyanghui:com_facebook_object_type
		 */
		public static final int com_facebook_like_view_com_facebook_object_type = 2;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#com_facebook_style}
		 * attribute's value can be found in the {@link #com_facebook_like_view} array.
		 *
		 * @attr name com.belleren.baoyanghui:com_facebook_style
		 */
		public static final int com_facebook_like_view_com_facebook_style = 3;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#com_facebook_confirm_logout}
		 * attribute's value can be found in the {@link #com_facebook_login_view} array.
		 *
		 * @attr name com.belleren.baoyanghui:com_facebook_confirm_logout
		 */
		public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#com_facebook_login_text}
		 * attribute's value can be found in the {@link #com_facebook_login_view} array.
		 *
		 * @attr name com.belleren.baoyanghui:com_facebook_login_text
		 */
		public static final int com_facebook_login_view_com_facebook_login_text = 1;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#com_facebook_logout_text}
		 * attribute's value can be found in the {@link #com_facebook_login_view} array.
		 *
		 * @attr name com.belleren.baoyanghui:com_facebook_logout_text
		 */
		public static final int com_facebook_login_view_com_facebook_logout_text = 2;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#com_facebook_tooltip_mode}
		 * attribute's value can be found in the {@link #com_facebook_login_view} array.
		 *
		 * @attr name com.belleren.baoyanghui:com_facebook_tooltip_mode
		 */
		public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#com_facebook_is_cropped}
		 * attribute's value can be found in the {@link #com_facebook_profile_picture_view} array.
		 *
		 * @attr name com.belleren.baoyanghui:com_facebook_is_cropped
		 */
		public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
		/**
		 * <p>This symbol is the offset where the {@link com.belleren.baoyanghui.R.attr#com_facebook_preset_size}
		 * attribute's value can be found in the {@link #com_facebook_profile_picture_view} array.
		 *
		 * @attr name com.belleren.baoyanghui:com_facebook_preset_size
		 */
		public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f060000;
		public static final int AnimBottom = 0x7f060001;
		public static final int AnimFade = 0x7f060002;
		public static final int AnimFade2 = 0x7f060003;
		public static final int AnimHead = 0x7f060004;
		public static final int AnimTop = 0x7f060005;
		public static final int AnimTop2 = 0x7f060006;
		public static final int Anim_style = 0x7f060007;
		public static final int Anim_style2 = 0x7f060008;
		public static final int AppTheme = 0x7f060009;
		public static final int AppThemeLight = 0x7f06000a;
		public static final int CircularProgressBar = 0x7f06000b;
		public static final int CircularProgressBarLight = 0x7f06000c;
		public static final int Dialog_Fullscreen = 0x7f06000d;
		public static final int HeadScale = 0x7f06000e;
		public static final int MessengerButton = 0x7f06000f;
		public static final int MessengerButtonText = 0x7f060016;
		public static final int MessengerButtonText_Blue = 0x7f060017;
		public static final int MessengerButtonText_Blue_Large = 0x7f060018;
		public static final int MessengerButtonText_Blue_Small = 0x7f060019;
		public static final int MessengerButtonText_White = 0x7f06001a;
		public static final int MessengerButtonText_White_Large = 0x7f06001b;
		public static final int MessengerButtonText_White_Small = 0x7f06001c;
		public static final int MessengerButton_Blue = 0x7f060010;
		public static final int MessengerButton_Blue_Large = 0x7f060011;
		public static final int MessengerButton_Blue_Small = 0x7f060012;
		public static final int MessengerButton_White = 0x7f060013;
		public static final int MessengerButton_White_Large = 0x7f060014;
		public static final int MessengerButton_White_Small = 0x7f060015;
		public static final int MyAlertDialog = 0x7f06001d;
		public static final int MyDialogStyle = 0x7f06001e;
		public static final int MyDialogStyleBottom = 0x7f06001f;
		public static final int MyDialogStyleTop = 0x7f060020;
		public static final int Notitle_Fullscreen = 0x7f060021;
		public static final int Theme = 0x7f060022;
		public static final int Theme_UMDefault = 0x7f060023;
		public static final int Theme_UMDialog = 0x7f060024;
		public static final int bottom_line_edit_text_style = 0x7f060025;
		public static final int chat_content_date_style = 0x7f060026;
		public static final int chat_text_date_style = 0x7f060027;
		public static final int chat_text_name_style = 0x7f060028;
		public static final int com_facebook_button = 0x7f060029;
		public static final int com_facebook_button_like = 0x7f06002a;
		public static final int com_facebook_button_send = 0x7f06002b;
		public static final int com_facebook_button_share = 0x7f06002c;
		public static final int com_facebook_loginview_default_style = 0x7f06002d;
		public static final int com_facebook_loginview_silver_style = 0x7f06002e;
		public static final int custom_checkbox = 0x7f06002f;
		public static final int devide_line_eee = 0x7f060030;
		public static final int dialogNeed = 0x7f060031;
		public static final int horizontal_slide = 0x7f060032;
		public static final int lan_DialogWindowAnim = 0x7f060033;
		public static final int listDialog = 0x7f060034;
		public static final int loading_small = 0x7f060035;
		public static final int noAnimation = 0x7f060036;
		public static final int notitleDialog = 0x7f060037;
		public static final int scrshot_dlg_style = 0x7f060038;
		public static final int snapshotDialogWindowAnim = 0x7f060039;
		public static final int tooltip_bubble_text = 0x7f06003a;
		/**
		 * 透明
		 */
		public static final int translucent_theme = 0x7f06003b;
		public static final int umeng_socialize_action_bar_item_im = 0x7f06003c;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f06003d;
		public static final int umeng_socialize_action_bar_itemlayout = 0x7f06003e;
		public static final int umeng_socialize_dialog_anim_fade = 0x7f06003f;
		public static final int umeng_socialize_dialog_animations = 0x7f060040;
		public static final int umeng_socialize_divider = 0x7f060041;
		public static final int umeng_socialize_edit_padding = 0x7f060042;
		public static final int umeng_socialize_list_item = 0x7f060043;
		public static final int umeng_socialize_popup_dialog = 0x7f060044;
		public static final int umeng_socialize_popup_dialog_anim = 0x7f060045;
		public static final int umeng_socialize_shareboard_animation = 0x7f060046;
	}
	public static final class string {
		public static final int action_settings = 0x7f0b0000;
		public static final int app_name = 0x7f0b0001;
		public static final int attach_file = 0x7f0b0002;
		public static final int attach_location = 0x7f0b0003;
		public static final int attach_picture = 0x7f0b0004;
		public static final int attach_smile = 0x7f0b0005;
		public static final int attach_take_pic = 0x7f0b0006;
		public static final int back = 0x7f0b0007;
		public static final int button_add = 0x7f0b0008;
		public static final int button_cancel = 0x7f0b0009;
		public static final int button_logout = 0x7f0b000a;
		public static final int button_pushtotalk = 0x7f0b000b;
		public static final int button_save = 0x7f0b000c;
		public static final int button_search = 0x7f0b000d;
		public static final int button_send = 0x7f0b000e;
		public static final int button_uploadlog = 0x7f0b000f;
		public static final int cancel = 0x7f0b0010;
		public static final int check_sign_failed = 0x7f0b0011;
		public static final int clear_all_records = 0x7f0b0012;
		public static final int clear_records = 0x7f0b0013;
		public static final int com_facebook_dialogloginactivity_ok_button = 0x7f0b0014;
		public static final int com_facebook_image_download_unknown_error = 0x7f0b0015;
		public static final int com_facebook_internet_permission_error_message = 0x7f0b0016;
		public static final int com_facebook_internet_permission_error_title = 0x7f0b0017;
		public static final int com_facebook_like_button_liked = 0x7f0b0018;
		public static final int com_facebook_like_button_not_liked = 0x7f0b0019;
		public static final int com_facebook_loading = 0x7f0b001a;
		public static final int com_facebook_loginview_cancel_action = 0x7f0b001b;
		public static final int com_facebook_loginview_log_in_button = 0x7f0b001c;
		public static final int com_facebook_loginview_log_in_button_long = 0x7f0b001d;
		public static final int com_facebook_loginview_log_out_action = 0x7f0b001e;
		public static final int com_facebook_loginview_log_out_button = 0x7f0b001f;
		public static final int com_facebook_loginview_logged_in_as = 0x7f0b0020;
		public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f0b0021;
		public static final int com_facebook_requesterror_password_changed = 0x7f0b0022;
		public static final int com_facebook_requesterror_permissions = 0x7f0b0023;
		public static final int com_facebook_requesterror_reconnect = 0x7f0b0024;
		public static final int com_facebook_send_button_text = 0x7f0b0025;
		public static final int com_facebook_share_button_text = 0x7f0b0026;
		public static final int com_facebook_tooltip_default = 0x7f0b0027;
		public static final int confirm_forward_to = 0x7f0b0028;
		public static final int confirm_install = 0x7f0b0029;
		public static final int confirm_install_hint = 0x7f0b002a;
		public static final int confirm_resend = 0x7f0b002b;
		public static final int connect_conflict = 0x7f0b002c;
		public static final int connect_failuer_toast = 0x7f0b002d;
		public static final int copy = 0x7f0b002e;
		public static final int copy_message = 0x7f0b002f;
		public static final int delete = 0x7f0b0030;
		public static final int delete_message = 0x7f0b0031;
		public static final int delete_video = 0x7f0b0032;
		public static final int delete_voice = 0x7f0b0033;
		public static final int dissolution_group_hint = 0x7f0b0034;
		public static final int errcode_cancel = 0x7f0b0035;
		public static final int errcode_deny = 0x7f0b0036;
		public static final int errcode_success = 0x7f0b0037;
		public static final int errcode_unknown = 0x7f0b0038;
		public static final int exit_group = 0x7f0b0039;
		public static final int exit_group_hint = 0x7f0b003a;
		public static final int file = 0x7f0b003b;
		public static final int flickr_content = 0x7f0b003c;
		public static final int flickr_no_client = 0x7f0b003d;
		public static final int flickr_no_content = 0x7f0b003e;
		public static final int flickr_showword = 0x7f0b003f;
		public static final int forward = 0x7f0b0040;
		public static final int foursquare_content = 0x7f0b0041;
		public static final int foursquare_no_client = 0x7f0b0042;
		public static final int foursquare_showword = 0x7f0b0043;
		public static final int hello_world = 0x7f0b0044;
		public static final int kakao_content = 0x7f0b0045;
		public static final int kakao_no_client = 0x7f0b0046;
		public static final int kakao_no_content = 0x7f0b0047;
		public static final int kakao_showword = 0x7f0b0048;
		public static final int line_content = 0x7f0b0049;
		public static final int line_no_client = 0x7f0b004a;
		public static final int line_no_content = 0x7f0b004b;
		public static final int line_showword = 0x7f0b004c;
		public static final int linkedin_content = 0x7f0b004d;
		public static final int linkedin_no_client = 0x7f0b004e;
		public static final int linkedin_showword = 0x7f0b004f;
		public static final int location_message = 0x7f0b0050;
		public static final int location_prefix = 0x7f0b0051;
		public static final int location_recv = 0x7f0b0052;
		public static final int logout = 0x7f0b0053;
		public static final int logout_hint = 0x7f0b0054;
		public static final int messenger_send_button_text = 0x7f0b0055;
		public static final int move_up_to_cancel = 0x7f0b0056;
		public static final int network_isnot_available = 0x7f0b0057;
		public static final int network_unavailable = 0x7f0b0058;
		public static final int ok = 0x7f0b0059;
		public static final int phone_tip = 0x7f0b005a;
		public static final int picture = 0x7f0b005b;
		public static final int pocket_content = 0x7f0b005c;
		public static final int pocket_no_client = 0x7f0b005d;
		public static final int pocket_showword = 0x7f0b005e;
		public static final int prompt = 0x7f0b005f;
		public static final int pull_to_refresh_pull_label = 0x7f0b0060;
		public static final int pull_to_refresh_refreshing_label = 0x7f0b0061;
		public static final int pull_to_refresh_release_label = 0x7f0b0062;
		public static final int pull_to_refresh_tap_label = 0x7f0b0063;
		public static final int random_color = 0x7f0b0064;
		public static final int recoding_fail = 0x7f0b0065;
		public static final int recording_video = 0x7f0b0066;
		public static final int release_to_cancel = 0x7f0b0067;
		public static final int remote_call_failed = 0x7f0b0068;
		public static final int resend = 0x7f0b0069;
		public static final int save = 0x7f0b006a;
		public static final int search_header = 0x7f0b006b;
		public static final int select_contacts = 0x7f0b006c;
		public static final int send_fail = 0x7f0b006d;
		public static final int switch_theme = 0x7f0b006e;
		public static final int text_ack_msg = 0x7f0b006f;
		public static final int tumblr_content = 0x7f0b0070;
		public static final int tumblr_no_client = 0x7f0b0071;
		public static final int tumblr_no_content = 0x7f0b0072;
		public static final int tumblr_showword = 0x7f0b0073;
		public static final int umeng_example_home_btn_plus = 0x7f0b0074;
		public static final int umeng_socialize_back = 0x7f0b0075;
		public static final int umeng_socialize_cancel_btn_str = 0x7f0b0076;
		public static final int umeng_socialize_comment = 0x7f0b0077;
		public static final int umeng_socialize_comment_detail = 0x7f0b0078;
		public static final int umeng_socialize_content_hint = 0x7f0b0079;
		public static final int umeng_socialize_friends = 0x7f0b007a;
		public static final int umeng_socialize_img_des = 0x7f0b007b;
		public static final int umeng_socialize_laiwang_default_content = 0x7f0b007c;
		public static final int umeng_socialize_login = 0x7f0b007d;
		public static final int umeng_socialize_login_qq = 0x7f0b007e;
		public static final int umeng_socialize_msg_hor = 0x7f0b007f;
		public static final int umeng_socialize_msg_min = 0x7f0b0080;
		public static final int umeng_socialize_msg_sec = 0x7f0b0081;
		public static final int umeng_socialize_near_At = 0x7f0b0082;
		public static final int umeng_socialize_network_break_alert = 0x7f0b0083;
		public static final int umeng_socialize_send = 0x7f0b0084;
		public static final int umeng_socialize_send_btn_str = 0x7f0b0085;
		public static final int umeng_socialize_share = 0x7f0b0086;
		public static final int umeng_socialize_share_content = 0x7f0b0087;
		public static final int umeng_socialize_text_add_custom_platform = 0x7f0b0088;
		public static final int umeng_socialize_text_authorize = 0x7f0b0089;
		public static final int umeng_socialize_text_choose_account = 0x7f0b008a;
		public static final int umeng_socialize_text_comment_hint = 0x7f0b008b;
		public static final int umeng_socialize_text_douban_key = 0x7f0b008c;
		public static final int umeng_socialize_text_friend_list = 0x7f0b008d;
		public static final int umeng_socialize_text_laiwang_dynamic_key = 0x7f0b008e;
		public static final int umeng_socialize_text_laiwang_key = 0x7f0b008f;
		public static final int umeng_socialize_text_loading_message = 0x7f0b0090;
		public static final int umeng_socialize_text_login_fail = 0x7f0b0091;
		public static final int umeng_socialize_text_qq_key = 0x7f0b0092;
		public static final int umeng_socialize_text_qq_zone_key = 0x7f0b0093;
		public static final int umeng_socialize_text_renren_key = 0x7f0b0094;
		public static final int umeng_socialize_text_sina_key = 0x7f0b0095;
		public static final int umeng_socialize_text_tencent_key = 0x7f0b0096;
		public static final int umeng_socialize_text_tencent_no_connection = 0x7f0b0097;
		public static final int umeng_socialize_text_tencent_no_install = 0x7f0b0098;
		public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f0b0099;
		public static final int umeng_socialize_text_tencent_version_no_match = 0x7f0b009a;
		public static final int umeng_socialize_text_ucenter = 0x7f0b009b;
		public static final int umeng_socialize_text_unauthorize = 0x7f0b009c;
		public static final int umeng_socialize_text_visitor = 0x7f0b009d;
		public static final int umeng_socialize_text_waitting = 0x7f0b009e;
		public static final int umeng_socialize_text_waitting_message = 0x7f0b009f;
		public static final int umeng_socialize_text_waitting_qq = 0x7f0b00a0;
		public static final int umeng_socialize_text_waitting_qzone = 0x7f0b00a1;
		public static final int umeng_socialize_text_waitting_redirect = 0x7f0b00a2;
		public static final int umeng_socialize_text_waitting_share = 0x7f0b00a3;
		public static final int umeng_socialize_text_waitting_weixin = 0x7f0b00a4;
		public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f0b00a5;
		public static final int umeng_socialize_text_waitting_yixin = 0x7f0b00a6;
		public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f0b00a7;
		public static final int umeng_socialize_text_weixin_circle_key = 0x7f0b00a8;
		public static final int umeng_socialize_text_weixin_key = 0x7f0b00a9;
		public static final int umeng_socialize_tip_blacklist = 0x7f0b00aa;
		public static final int umeng_socialize_tip_loginfailed = 0x7f0b00ab;
		public static final int umeng_socialize_ucenter_login_title_guide = 0x7f0b00ac;
		public static final int umeng_socialize_ucenter_login_title_platform = 0x7f0b00ad;
		public static final int user_card = 0x7f0b00ae;
		public static final int video = 0x7f0b00af;
		public static final int voice = 0x7f0b00b0;
		public static final int whatsapp_content = 0x7f0b00b1;
		public static final int whatsapp_no_client = 0x7f0b00b2;
		public static final int whatsapp_no_content = 0x7f0b00b3;
		public static final int whatsapp_showword = 0x7f0b00b4;
		public static final int ynote_content = 0x7f0b00b5;
		public static final int ynote_no_client = 0x7f0b00b6;
		public static final int ynote_no_content = 0x7f0b00b7;
		public static final int ynote_showword = 0x7f0b00b8;
	}
	public static final class raw {
		public static final int beep = 0x7f050000;
		public static final int protocol = 0x7f050001;
		public static final int shake_sound = 0x7f050002;
	}
	public static final class menu {
		public static final int context_contact_list = 0x7f0c0000;
		public static final int delete_contact = 0x7f0c0001;
		public static final int delete_message = 0x7f0c0002;
		public static final int main = 0x7f0c0003;
		public static final int remove_from_blacklist = 0x7f0c0004;
	}
}
