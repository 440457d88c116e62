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
	public static final class layout {
		public static final int a_version_selector=0x7f030000;
		public static final int about_layout=0x7f030001;
		public static final int account_balance_items=0x7f030002;
		public static final int accountbalance_activity=0x7f030003;
		public static final int activity_add_contact=0x7f030004;
		public static final int activity_alipay_wap=0x7f030005;
		public static final int activity_all_categories=0x7f030006;
		public static final int activity_baidumap=0x7f030007;
		public static final int activity_bind_mobile=0x7f030008;
		public static final int activity_black_list=0x7f030009;
		public static final int activity_chat=0x7f03000a;
		public static final int activity_chat_detail=0x7f03000b;
		public static final int activity_chat_image_detail=0x7f03000c;
		public static final int activity_chat_list=0x7f03000d;
		public static final int activity_choosevideoactivity=0x7f03000e;
		public static final int activity_comment=0x7f03000f;
		public static final int activity_comment_car_server=0x7f030010;
		public static final int activity_comment_coupon=0x7f030011;
		public static final int activity_comment_part=0x7f030012;
		public static final int activity_comment_part_item=0x7f030013;
		public static final int activity_confirm_order=0x7f030014;
		public static final int activity_confirm_parts_info=0x7f030015;
		public static final int activity_confirm_parts_order=0x7f030016;
		public static final int activity_confirm_service_info=0x7f030017;
		public static final int activity_confirm_service_order=0x7f030018;
		public static final int activity_consignees=0x7f030019;
		public static final int activity_consignees_edit=0x7f03001a;
		public static final int activity_coupon_body=0x7f03001b;
		public static final int activity_coupon_detail=0x7f03001c;
		public static final int activity_coupon_detail2=0x7f03001d;
		public static final int activity_coupon_recharge=0x7f03001e;
		public static final int activity_coupon_search=0x7f03001f;
		public static final int activity_coupon_suilt_store=0x7f030020;
		public static final int activity_data_set=0x7f030021;
		public static final int activity_detail_technician=0x7f030022;
		public static final int activity_diagnose=0x7f030023;
		public static final int activity_discount_times=0x7f030024;
		public static final int activity_find_part=0x7f030025;
		public static final int activity_find_password=0x7f030026;
		public static final int activity_find_store=0x7f030027;
		public static final int activity_find_technician=0x7f030028;
		public static final int activity_flash_layout=0x7f030029;
		public static final int activity_get_mygold=0x7f03002a;
		public static final int activity_group_details=0x7f03002b;
		public static final int activity_group_pick_contacts=0x7f03002c;
		public static final int activity_group_simle_details=0x7f03002d;
		public static final int activity_hot_parts=0x7f03002e;
		public static final int activity_improving_person_information=0x7f03002f;
		public static final int activity_key_detection=0x7f030030;
		public static final int activity_login=0x7f030031;
		public static final int activity_login2=0x7f030032;
		public static final int activity_main=0x7f030033;
		public static final int activity_main2=0x7f030034;
		public static final int activity_main_body=0x7f030035;
		public static final int activity_main_body_category=0x7f030036;
		public static final int activity_main_body_pull_layout=0x7f030037;
		public static final int activity_main_bottom=0x7f030038;
		public static final int activity_main_title=0x7f030039;
		public static final int activity_member_detail=0x7f03003a;
		public static final int activity_merchant_evaluations=0x7f03003b;
		public static final int activity_message_center=0x7f03003c;
		public static final int activity_my_car=0x7f03003d;
		public static final int activity_my_center_message=0x7f03003e;
		public static final int activity_my_coupon=0x7f03003f;
		public static final int activity_my_favorites=0x7f030040;
		public static final int activity_my_gold=0x7f030041;
		public static final int activity_my_order_category=0x7f030042;
		public static final int activity_my_orders=0x7f030043;
		public static final int activity_my_services=0x7f030044;
		public static final int activity_mycar_edit=0x7f030045;
		public static final int activity_mycenter=0x7f030046;
		public static final int activity_new_friends_msg=0x7f030047;
		public static final int activity_new_group=0x7f030048;
		public static final int activity_order_detail=0x7f030049;
		public static final int activity_orders_filter=0x7f03004a;
		public static final int activity_part_cart=0x7f03004b;
		public static final int activity_part_compare=0x7f03004c;
		public static final int activity_part_detail=0x7f03004d;
		public static final int activity_part_order_detail=0x7f03004e;
		public static final int activity_parts_category=0x7f03004f;
		public static final int activity_pick_contact_no_checkbox=0x7f030050;
		public static final int activity_preferentialticket=0x7f030051;
		public static final int activity_public_groups=0x7f030052;
		public static final int activity_region=0x7f030053;
		public static final int activity_regist_protocol=0x7f030054;
		public static final int activity_register=0x7f030055;
		public static final int activity_register2=0x7f030056;
		public static final int activity_search=0x7f030057;
		public static final int activity_search_store=0x7f030058;
		public static final int activity_seek_coupon=0x7f030059;
		public static final int activity_select_tech=0x7f03005a;
		public static final int activity_send_comment_msg=0x7f03005b;
		public static final int activity_service_carinfo=0x7f03005c;
		public static final int activity_service_category=0x7f03005d;
		public static final int activity_service_compare=0x7f03005e;
		public static final int activity_service_compare_body=0x7f03005f;
		public static final int activity_service_detail=0x7f030060;
		public static final int activity_service_order_detail=0x7f030061;
		public static final int activity_service_record_detail=0x7f030062;
		public static final int activity_service_selectcar=0x7f030063;
		public static final int activity_set=0x7f030064;
		public static final int activity_show_big_image=0x7f030065;
		public static final int activity_show_file=0x7f030066;
		public static final int activity_store_body=0x7f030067;
		public static final int activity_store_comment=0x7f030068;
		public static final int activity_store_comment_detail=0x7f030069;
		public static final int activity_store_detail=0x7f03006a;
		public static final int activity_store_detail2=0x7f03006b;
		public static final int activity_store_map=0x7f03006c;
		public static final int activity_submit_orders=0x7f03006d;
		public static final int activity_submit_part_info=0x7f03006e;
		public static final int activity_submit_part_info2=0x7f03006f;
		public static final int activity_submit_part_orders=0x7f030070;
		public static final int activity_submit_service_info=0x7f030071;
		public static final int activity_submit_service_orders=0x7f030072;
		public static final int activity_technician_body=0x7f030073;
		public static final int activity_wait_dialog=0x7f030074;
		public static final int activity_wellcome_layout=0x7f030075;
		public static final int add_contacts_item=0x7f030076;
		public static final int alert_dialog=0x7f030077;
		public static final int buy_notes_layout=0x7f030078;
		public static final int buy_now_layout=0x7f030079;
		public static final int call_detail=0x7f03007a;
		public static final int capture_erro_layout=0x7f03007b;
		public static final int capture_layout=0x7f03007c;
		public static final int car_add_on_push=0x7f03007d;
		public static final int car_mileage_dialog=0x7f03007e;
		public static final int category_item=0x7f03007f;
		public static final int chat_bottom_layout=0x7f030080;
		public static final int chat_neterror_item=0x7f030081;
		public static final int choose_griditem=0x7f030082;
		public static final int com_facebook_activity_layout=0x7f030083;
		public static final int com_facebook_login_fragment=0x7f030084;
		public static final int com_facebook_tooltip_bubble=0x7f030085;
		public static final int commom_back_btn=0x7f030086;
		public static final int compare_part_item=0x7f030087;
		public static final int contact_info_title=0x7f030088;
		public static final int context_menu_for_image=0x7f030089;
		public static final int context_menu_for_location=0x7f03008a;
		public static final int context_menu_for_text=0x7f03008b;
		public static final int context_menu_for_video=0x7f03008c;
		public static final int context_menu_for_voice=0x7f03008d;
		public static final int coupon_detail_layout=0x7f03008e;
		public static final int coupon_item=0x7f03008f;
		public static final int detector_detail_item=0x7f030090;
		public static final int dialog_car_brand_select=0x7f030091;
		public static final int dialog_commen=0x7f030092;
		public static final int dialog_get_gold=0x7f030093;
		public static final int dialog_home_help=0x7f030094;
		public static final int dialog_home_help_chat=0x7f030095;
		public static final int dialog_list=0x7f030096;
		public static final int dialog_merchant_evaluation=0x7f030097;
		public static final int dialog_pay=0x7f030098;
		public static final int dialog_verify_code=0x7f030099;
		public static final int download_apk_dialog=0x7f03009a;
		public static final int expression_gridview=0x7f03009b;
		public static final int find_part_item=0x7f03009c;
		public static final int fragment_contact_list=0x7f03009d;
		public static final int fragment_conversation_history=0x7f03009e;
		public static final int fragment_conversation_settings=0x7f03009f;
		public static final int fragment_groups=0x7f0300a0;
		public static final int fragment_main=0x7f0300a1;
		public static final int gallery_item=0x7f0300a2;
		public static final int grid=0x7f0300a3;
		public static final int grid_child_item=0x7f0300a4;
		public static final int grid_discount_item=0x7f0300a5;
		public static final int grid_group_item=0x7f0300a6;
		public static final int im_chat_from_item=0x7f0300a7;
		public static final int im_chat_to_item=0x7f0300a8;
		public static final int im_msg_detail_footer=0x7f0300a9;
		public static final int im_msg_detail_footer_item=0x7f0300aa;
		public static final int image=0x7f0300ab;
		public static final int image_detail_pager=0x7f0300ac;
		public static final int image_grid_fragment=0x7f0300ad;
		public static final int item_grid_merchant_photo=0x7f0300ae;
		public static final int item_part_cart_good=0x7f0300af;
		public static final int item_part_cart_merchant=0x7f0300b0;
		public static final int item_tec_brand=0x7f0300b1;
		public static final int item_tec_comment=0x7f0300b2;
		public static final int layout_feedback=0x7f0300b3;
		public static final int layout_setting_technician=0x7f0300b4;
		public static final int list_car_record_item=0x7f0300b5;
		public static final int list_comment_item=0x7f0300b6;
		public static final int list_header=0x7f0300b7;
		public static final int list_item_brand_select=0x7f0300b8;
		public static final int list_item_categories=0x7f0300b9;
		public static final int list_msg_item=0x7f0300ba;
		public static final int list_my_orders_item=0x7f0300bb;
		public static final int list_my_service_item=0x7f0300bc;
		public static final int list_mycar_item=0x7f0300bd;
		public static final int list_mycoupon_item=0x7f0300be;
		public static final int list_mygold_item=0x7f0300bf;
		public static final int list_mymessage_item=0x7f0300c0;
		public static final int list_select_car_item=0x7f0300c1;
		public static final int list_service_category_left_item=0x7f0300c2;
		public static final int list_service_category_right_item=0x7f0300c3;
		public static final int list_service_compare_item=0x7f0300c4;
		public static final int list_textview_item=0x7f0300c5;
		public static final int list_withdraw_records_item=0x7f0300c6;
		public static final int listview_footer=0x7f0300c7;
		public static final int listview_header=0x7f0300c8;
		public static final int logout_actionsheet=0x7f0300c9;
		public static final int main_botton_tab=0x7f0300ca;
		public static final int messenger_button_send_blue_large=0x7f0300cb;
		public static final int messenger_button_send_blue_round=0x7f0300cc;
		public static final int messenger_button_send_blue_small=0x7f0300cd;
		public static final int messenger_button_send_white_large=0x7f0300ce;
		public static final int messenger_button_send_white_round=0x7f0300cf;
		public static final int messenger_button_send_white_small=0x7f0300d0;
		public static final int modification_my_messsage=0x7f0300d1;
		public static final int multi_image_folder=0x7f0300d2;
		public static final int overlay=0x7f0300d3;
		public static final int part_attr_layout=0x7f0300d4;
		public static final int part_comment_item=0x7f0300d5;
		public static final int part_consignees_item=0x7f0300d6;
		public static final int part_detail_layout=0x7f0300d7;
		public static final int part_detail_layout2=0x7f0300d8;
		public static final int part_merchent_layout=0x7f0300d9;
		public static final int parts_item_view=0x7f0300da;
		public static final int pay_result=0x7f0300db;
		public static final int play_layout=0x7f0300dc;
		public static final int poikeywordsearch_uri=0x7f0300dd;
		public static final int pull_scrollview_head=0x7f0300de;
		public static final int pull_to_refresh_head=0x7f0300df;
		public static final int pull_to_refresh_head_x=0x7f0300e0;
		public static final int recorder_activity=0x7f0300e1;
		public static final int remind_way=0x7f0300e2;
		public static final int row_add_group=0x7f0300e3;
		public static final int row_chat_history=0x7f0300e4;
		public static final int row_contact=0x7f0300e5;
		public static final int row_contact_with_checkbox=0x7f0300e6;
		public static final int row_expression=0x7f0300e7;
		public static final int row_group=0x7f0300e8;
		public static final int row_invite_msg=0x7f0300e9;
		public static final int row_received_coupon=0x7f0300ea;
		public static final int row_received_file=0x7f0300eb;
		public static final int row_received_location=0x7f0300ec;
		public static final int row_received_message=0x7f0300ed;
		public static final int row_received_picture=0x7f0300ee;
		public static final int row_received_video=0x7f0300ef;
		public static final int row_received_voice=0x7f0300f0;
		public static final int row_sent_coupon=0x7f0300f1;
		public static final int row_sent_file=0x7f0300f2;
		public static final int row_sent_location=0x7f0300f3;
		public static final int row_sent_message=0x7f0300f4;
		public static final int row_sent_picture=0x7f0300f5;
		public static final int row_sent_video=0x7f0300f6;
		public static final int row_sent_voice=0x7f0300f7;
		public static final int search_bar=0x7f0300f8;
		public static final int search_bar_with_padding=0x7f0300f9;
		public static final int select_tech_item=0x7f0300fa;
		public static final int service_compare_layout=0x7f0300fb;
		public static final int service_part_layout=0x7f0300fc;
		public static final int shake_umeng_socialize_scrshot_snapshot=0x7f0300fd;
		public static final int shake_umeng_socialize_share_dlg=0x7f0300fe;
		public static final int show_image_activity=0x7f0300ff;
		public static final int show_store_image_activity=0x7f030100;
		public static final int show_store_image_detail_activity=0x7f030101;
		public static final int show_tec_image_activity=0x7f030102;
		public static final int showvideo_activity=0x7f030103;
		public static final int simple_dropdown_item=0x7f030104;
		public static final int spiner_item_layout=0x7f030105;
		public static final int spiner_item_layout1=0x7f030106;
		public static final int spiner_item_layout2=0x7f030107;
		public static final int spiner_window_layout=0x7f030108;
		public static final int spiner_window_layout2=0x7f030109;
		public static final int station_search=0x7f03010a;
		public static final int stations_item=0x7f03010b;
		public static final int stations_layout=0x7f03010c;
		public static final int store_commment_activity=0x7f03010d;
		public static final int store_coupon=0x7f03010e;
		public static final int store_coupon_layout=0x7f03010f;
		public static final int store_detail_layout=0x7f030110;
		public static final int store_information_layout=0x7f030111;
		public static final int store_introduction=0x7f030112;
		public static final int store_item=0x7f030113;
		public static final int store_top_layout=0x7f030114;
		public static final int suitable_seller_layout=0x7f030115;
		public static final int technicain_item=0x7f030116;
		public static final int thirdcoupon_layout=0x7f030117;
		public static final int time_dialog=0x7f030118;
		public static final int timepicker=0x7f030119;
		public static final int top_layout=0x7f03011a;
		public static final int umeng_bak_at_list=0x7f03011b;
		public static final int umeng_bak_at_list_item=0x7f03011c;
		public static final int umeng_bak_platform_item_simple=0x7f03011d;
		public static final int umeng_bak_platform_selector_dialog=0x7f03011e;
		public static final int umeng_socialize_actionbar=0x7f03011f;
		public static final int umeng_socialize_at_item=0x7f030120;
		public static final int umeng_socialize_at_overlay=0x7f030121;
		public static final int umeng_socialize_at_view=0x7f030122;
		public static final int umeng_socialize_base_alert_dialog=0x7f030123;
		public static final int umeng_socialize_base_alert_dialog_button=0x7f030124;
		public static final int umeng_socialize_bind_select_dialog=0x7f030125;
		public static final int umeng_socialize_comment_content=0x7f030126;
		public static final int umeng_socialize_comment_detail=0x7f030127;
		public static final int umeng_socialize_comment_detail_nomap=0x7f030128;
		public static final int umeng_socialize_comment_item=0x7f030129;
		public static final int umeng_socialize_comment_more=0x7f03012a;
		public static final int umeng_socialize_comment_view=0x7f03012b;
		public static final int umeng_socialize_composer_header=0x7f03012c;
		public static final int umeng_socialize_facebook_login_activity_layout=0x7f03012d;
		public static final int umeng_socialize_failed_load_page=0x7f03012e;
		public static final int umeng_socialize_full_alert_dialog=0x7f03012f;
		public static final int umeng_socialize_full_alert_dialog_item=0x7f030130;
		public static final int umeng_socialize_full_curtain=0x7f030131;
		public static final int umeng_socialize_oauth_dialog=0x7f030132;
		public static final int umeng_socialize_post_comment=0x7f030133;
		public static final int umeng_socialize_post_comment_platform=0x7f030134;
		public static final int umeng_socialize_post_share=0x7f030135;
		public static final int umeng_socialize_pull_to_refresh_header=0x7f030136;
		public static final int umeng_socialize_shareboard_item=0x7f030137;
		public static final int umeng_socialize_simple_spinner_item=0x7f030138;
		public static final int umeng_socialize_titile_bar=0x7f030139;
		public static final int umeng_socialize_titile_bar_comment=0x7f03013a;
		public static final int umeng_socialize_ucenter=0x7f03013b;
		public static final int umeng_socialize_ucenter_platform_item=0x7f03013c;
		public static final int view_business_layout=0x7f03013d;
		public static final int view_main_coupon_layout=0x7f03013e;
		public static final int view_main_server_layout=0x7f03013f;
		public static final int view_main_shop_layout=0x7f030140;
		public static final int view_order_item_layout=0x7f030141;
		public static final int view_service_item=0x7f030142;
		public static final int vw_footer=0x7f030143;
		public static final int vw_header=0x7f030144;
		public static final int window_download=0x7f030145;
	}
	public static final class id {
		public static final int ChildGridViewFooterLinear=0x7f0a0580;
		public static final int LinearLayout1=0x7f0a019c;
		public static final int MainGridViewFooterGif=0x7f0a0581;
		public static final int MainGridViewFooterLinear=0x7f0a057f;
		public static final int MainGridViewGrid=0x7f0a057e;
		public static final int MainGridViewScroll=0x7f0a057c;
		public static final int MainGridViewScrollLinear=0x7f0a057d;
		public static final int MyLetterListView01=0x7f0a0411;
		public static final int RelativeLayout1=0x7f0a0027;
		public static final int RelativeLayout2=0x7f0a0045;
		public static final int RelativeLayout3=0x7f0a04dc;
		public static final int RelativeLayout31=0x7f0a0048;
		public static final int RelativeLayout4=0x7f0a04eb;
		public static final int RelativeLayout_roadsearch_top=0x7f0a03a2;
		public static final int ScrollView1=0x7f0a019d;
		public static final int TextView1=0x7f0a0343;
		public static final int about_back_ll=0x7f0a0028;
		public static final int accept_name_edit=0x7f0a0172;
		public static final int account_balance_back_ll=0x7f0a002f;
		public static final int account_edit=0x7f0a0114;
		public static final int account_overage=0x7f0a042b;
		public static final int account_store=0x7f0a041a;
		public static final int account_type_txt=0x7f0a016f;
		public static final int acount_edit=0x7f0a0170;
		public static final int action_settings=0x7f0a067f;
		public static final int ad_img=0x7f0a0112;
		public static final int ad_layout=0x7f0a0115;
		public static final int address=0x7f0a00f7;
		public static final int address_arraw=0x7f0a00f8;
		public static final int address_detailed=0x7f0a00fa;
		public static final int address_detailed_title=0x7f0a00f9;
		public static final int address_layout=0x7f0a00f5;
		public static final int address_name=0x7f0a00f0;
		public static final int address_name_title=0x7f0a00ef;
		public static final int address_phone=0x7f0a00f2;
		public static final int address_phone_title=0x7f0a00f1;
		public static final int address_postal=0x7f0a00f4;
		public static final int address_postal_title=0x7f0a00f3;
		public static final int address_title=0x7f0a00f6;
		public static final int agency_btn_noline_main_img=0x7f0a01e3;
		public static final int agency_btn_noline_main_layout=0x7f0a01e2;
		public static final int agin_psw_edit=0x7f0a02f5;
		public static final int alert_message=0x7f0a03d2;
		public static final int alipay_web=0x7f0a0040;
		public static final int all_area=0x7f0a00fd;
		public static final int all_area_img=0x7f0a00ff;
		public static final int all_area_txt=0x7f0a00fe;
		public static final int all_class=0x7f0a0100;
		public static final int all_class_img=0x7f0a0102;
		public static final int all_class_txt=0x7f0a0101;
		public static final int all_content=0x7f0a0461;
		public static final int all_praise_txt=0x7f0a02c2;
		public static final int all_price=0x7f0a0562;
		public static final int all_select_img=0x7f0a02bf;
		public static final int all_select_layout=0x7f0a02be;
		public static final int all_suit_merchant=0x7f0a05c3;
		public static final int all_suit_merchant_arrow=0x7f0a05c5;
		public static final int alpha=0x7f0a0499;
		public static final int arrive_time_txt=0x7f0a04a4;
		public static final int arrow=0x7f0a03e7;
		public static final int arrow_icon=0x7f0a02af;
		public static final int arrow_img=0x7f0a011a;
		public static final int arrow_left_img=0x7f0a0206;
		public static final int arrow_los_icon=0x7f0a0328;
		public static final int arrow_right_img=0x7f0a0207;
		public static final int arrow_ros_icon=0x7f0a032a;
		public static final int atrr_layout=0x7f0a04f9;
		public static final int attitude_comment_star1=0x7f0a007e;
		public static final int attitude_comment_star2=0x7f0a007f;
		public static final int attitude_comment_star3=0x7f0a0080;
		public static final int attitude_comment_star4=0x7f0a0081;
		public static final int attitude_comment_star5=0x7f0a0082;
		public static final int attitude_layout=0x7f0a007d;
		public static final int auto_focus=0x7f0a0000;
		public static final int automatic=0x7f0a0018;
		public static final int avatar=0x7f0a0180;
		public static final int avatar_container=0x7f0a052f;
		public static final int avatar_text=0x7f0a0455;
		public static final int avgscore_txt=0x7f0a0488;
		public static final int avgscore_txt1=0x7f0a037c;
		public static final int avgscore_txt2=0x7f0a0382;
		public static final int avgscore_txt3=0x7f0a0388;
		public static final int avgscore_txt4=0x7f0a038e;
		public static final int avgscore_txt5=0x7f0a0394;
		public static final int back_btn=0x7f0a003d;
		public static final int back_img=0x7f0a003c;
		public static final int back_ll=0x7f0a003b;
		public static final int back_txt=0x7f0a0422;
		public static final int badge_delete=0x7f0a0456;
		public static final int bank_edit=0x7f0a0173;
		public static final int bank_layout=0x7f0a0171;
		public static final int bank_zhi_edit=0x7f0a0174;
		public static final int baoyanghui_level=0x7f0a0218;
		public static final int baoyh_price_tv=0x7f0a0405;
		public static final int bar_bottom=0x7f0a005a;
		public static final int bindmobile_back_ll=0x7f0a0046;
		public static final int bmapView=0x7f0a0044;
		public static final int body_part_playview = 0x7f0a01e7;
		public static final int body_part_playview_line = 0x7f0a01e8;
		public static final int body_part_listview = 0x7f0a01e9;

		public static final int body_server_layout = 0x7f0a01d7;

		public static final int body_coupon_playview = 0x7f0a01f9;
		public static final int body_coupon_playview_line = 0x7f0a01fa;
		public static final int body_coupon_listview = 0x7f0a01fb;

		public static final int body_store_playview = 0x7f0a01ed;
		public static final int body_store_playview_line = 0x7f0a01ee;
		public static final int body_store_listview = 0x7f0a01ef;

		public static final int body_tec_playview = 0x7f0a01f3;
		public static final int body_tec_playview_line = 0x7f0a01f4;
		public static final int body_tec_listview = 0x7f0a01f5;

		public static final int body_findServices_layout = 0x7f0a01c5;
		public static final int body_findServices_img = 0x7f0a01c6;
		public static final int body_help_layout = 0x7f0a01c7;
		public static final int body_stations_img = 0x7f0a01c8;
		public static final int body_findDeals_layout = 0x7f0a01c9;
		public static final int body_findDeals_img = 0x7f0a01ca;
		public static final int body_instantservice_layout = 0x7f0a01cb;
		public static final int body_stopping_img = 0x7f0a01cc;
		public static final int body_findStore_layout = 0x7f0a01cd;
		public static final int body_findStore_img = 0x7f0a01ce;
		public static final int body_instantexam_layout = 0x7f0a01cf;
		public static final int body_category_layout = 0x7f0a01d1;
		public static final int body_category_img = 0x7f0a01d2;
		public static final int body_favorites_layout = 0x7f0a01d3;


		public static final int bottom = 0x7f0a0012;
		public static final int bottom_home_img = 0x7f0a01fd;
		public static final int bottom_home_img1 = 0x7f0a0200;
		public static final int bottom_home_layout = 0x7f0a01fc;
		public static final int bottom_home_layout1 = 0x7f0a01ff;
		public static final int bottom_home_txt = 0x7f0a01fe;
		public static final int bottom_home_txt1 = 0x7f0a0201;
		public static final int bottom_layout = 0x7f0a0579;
		public static final int bottom_line = 0x7f0a065e;
		public static final int bottom_msg_img = 0x7f0a0209;
		public static final int bottom_msg_layout = 0x7f0a0208;
		public static final int bottom_msg_txt = 0x7f0a020b;
		public static final int box_count = 0x7f0a000f;
		public static final int brandLimit_img = 0x7f0a0221;
		public static final int brand_layout = 0x7f0a0127;
		public static final int brand_layout_max = 0x7f0a05c7;
		public static final int btn_add_to_group = 0x7f0a0183;
		public static final int btn_address_list = 0x7f0a01bf;
		public static final int btn_back = 0x7f0a0577;
		public static final int btn_cancel = 0x7f0a03d4;
		public static final int btn_container_address_list = 0x7f0a01be;
		public static final int btn_container_conversation = 0x7f0a01bb;
		public static final int btn_container_setting = 0x7f0a01c1;
		public static final int btn_conversation = 0x7f0a01bc;
		public static final int btn_coupon = 0x7f0a006e;
		public static final int btn_exit = 0x7f0a04d7;
		public static final int btn_exit_grp = 0x7f0a017b;
		public static final int btn_exitdel_grp = 0x7f0a017c;
		public static final int btn_file = 0x7f0a006d;
		public static final int btn_layout = 0x7f0a03a3;
		public static final int btn_location = 0x7f0a006b;
		public static final int btn_location_send = 0x7f0a0043;
		public static final int btn_logout = 0x7f0a0450;
		public static final int btn_more = 0x7f0a0063;
		public static final int btn_picture = 0x7f0a006a;
		public static final int btn_press_to_speak = 0x7f0a005e;
		public static final int btn_send = 0x7f0a0064;
		public static final int btn_service = 0x7f0a006f;
		public static final int btn_set_mode_keyboard = 0x7f0a005d;
		public static final int btn_set_mode_voice = 0x7f0a005c;
		public static final int btn_setting = 0x7f0a01c2;
		public static final int btn_store_comment = 0x7f0a036f;
		public static final int btn_store_comment_msg = 0x7f0a0370;
		public static final int btn_take_picture = 0x7f0a0069;
		public static final int btn_video = 0x7f0a006c;
		public static final int business_scrollview = 0x7f0a0341;
		public static final int business_view1 = 0x7f0a05a4;
		public static final int business_view2 = 0x7f0a05a6;
		public static final int business_view3 = 0x7f0a05a8;
		public static final int business_view4 = 0x7f0a05aa;
		public static final int business_view5 = 0x7f0a05ac;
		public static final int business_view6 = 0x7f0a05ae;
		public static final int bussinessLimit_img = 0x7f0a021f;
		public static final int button = 0x7f0a0010;
		public static final int button1 = 0x7f0a0436;
		public static final int button_avatar = 0x7f0a0454;
		public static final int button_uploadlog = 0x7f0a013c;
		public static final int buy_btn = 0x7f0a02c1;
		public static final int buy_now_btn = 0x7f0a02d0;
		public static final int buy_num_txt = 0x7f0a066d;
		public static final int byhTrainCount_txt = 0x7f0a022d;
		public static final int can_visible_layout = 0x7f0a0111;
		public static final int cancel = 0x7f0a03eb;
		public static final int cancelBtn = 0x7f0a056f;
		public static final int cancel_order_btn = 0x7f0a04ae;
		public static final int canncel_ll = 0x7f0a011f;
		public static final int car_listView = 0x7f0a0362;
		public static final int car_maintenance_txt = 0x7f0a035d;
		public static final int car_mileage = 0x7f0a01a6;
		public static final int car_model_txt = 0x7f0a035c;
		public static final int car_models = 0x7f0a01a3;
		public static final int car_name = 0x7f0a04c3;
		public static final int car_name_title = 0x7f0a04a9;
		public static final int car_name_txt = 0x7f0a0212;
		public static final int car_num = 0x7f0a04c4;
		public static final int car_num_txt = 0x7f0a035b;
		public static final int car_numb = 0x7f0a01a4;
		public static final int car_roadtime = 0x7f0a04c5;
		public static final int car_time = 0x7f0a01a5;
		public static final int car_txt = 0x7f0a0204;
		public static final int cart_icon = 0x7f0a02ce;
		public static final int cart_layout = 0x7f0a02bd;
		public static final int cart_num = 0x7f0a02c0;
		public static final int cash_txt = 0x7f0a04d2;
		public static final int category_layout = 0x7f0a016e;
		public static final int cb_member_inviter = 0x7f0a02a2;
		public static final int cb_public = 0x7f0a02a0;
		public static final int center = 0x7f0a0015;
		public static final int center_layout = 0x7f0a014a;
		public static final int center_msg_back_ll = 0x7f0a0187;
		public static final int cert_layout = 0x7f0a0128;
		public static final int chat_online_btn = 0x7f0a02cf;
		public static final int chatting_click_area = 0x7f0a054b;
		public static final int chatting_content_iv = 0x7f0a054c;
		public static final int chatting_length_iv = 0x7f0a03f4;
		public static final int chatting_size_iv = 0x7f0a03f3;
		public static final int chatting_status_btn = 0x7f0a054f;
		public static final int chatting_video_data_area = 0x7f0a054d;
		public static final int checkbox = 0x7f0a0535;
		public static final int child_checkbox = 0x7f0a0459;
		public static final int child_grid = 0x7f0a0578;
		public static final int child_image = 0x7f0a0458;
		public static final int child_play_img = 0x7f0a047a;
		public static final int class_img = 0x7f0a01d6;
		public static final int clear_all_history = 0x7f0a017a;
		public static final int close_btn = 0x7f0a042e;
		public static final int close_layout = 0x7f0a0421;
		public static final int code_layout = 0x7f0a034e;
		public static final int code_txt = 0x7f0a034c;
		public static final int collection_coupon_btn = 0x7f0a05b7;
		public static final int collection_coupon_ll = 0x7f0a05b6;
		public static final int com_facebook_body_frame = 0x7f0a03f7;
		public static final int com_facebook_button_xout = 0x7f0a03f9;
		public static final int com_facebook_fragment_container = 0x7f0a03f5;
		public static final int com_facebook_login_activity_progress_bar = 0x7f0a03f6;
		public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0a03fb;
		public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0a03fa;
		public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0a03f8;
		public static final int comment_back_ll = 0x7f0a036c;
		public static final int comment_layout = 0x7f0a0108;
		public static final int comment_list = 0x7f0a007c;
		public static final int comment_msg_back_ll = 0x7f0a030d;
		public static final int comment_order_info = 0x7f0a04fc;
		public static final int comment_ower = 0x7f0a04fa;
		public static final int comment_part_item_layout = 0x7f0a009d;
		public static final int comment_star1 = 0x7f0a010a;
		public static final int comment_star2 = 0x7f0a010b;
		public static final int comment_star3 = 0x7f0a010c;
		public static final int comment_star4 = 0x7f0a010d;
		public static final int comment_star5 = 0x7f0a010e;
		public static final int comment_star_layout = 0x7f0a0497;
		public static final int comment_star_ll = 0x7f0a0109;
		public static final int comment_star_ll1 = 0x7f0a0376;
		public static final int comment_star_txt = 0x7f0a04fb;
		public static final int comment_subbmit_btn = 0x7f0a0096;
		public static final int comment_time_txt = 0x7f0a0498;
		public static final int comment_txt = 0x7f0a0095;
		public static final int commet_avgLevel = 0x7f0a010f;
		public static final int commet_sum = 0x7f0a0110;
		public static final int complete_time_txt = 0x7f0a0361;
		public static final int comunication_img = 0x7f0a0226;
		public static final int condition_comment_star1 = 0x7f0a0090;
		public static final int condition_comment_star2 = 0x7f0a0091;
		public static final int condition_comment_star3 = 0x7f0a0092;
		public static final int condition_comment_star4 = 0x7f0a0093;
		public static final int condition_comment_star5 = 0x7f0a0094;
		public static final int condition_layout = 0x7f0a008f;
		public static final int confirm_order_add_goldnum = 0x7f0a00ba;
		public static final int confirm_order_cost_txt = 0x7f0a00b6;
		public static final int confirm_order_coupon_allprice = 0x7f0a00b2;
		public static final int confirm_order_coupon_name = 0x7f0a00ab;
		public static final int confirm_order_coupon_name_layout = 0x7f0a00aa;
		public static final int confirm_order_coupon_price = 0x7f0a00ac;
		public static final int confirm_order_discount_title = 0x7f0a00e8;
		public static final int confirm_order_discount_value = 0x7f0a00e9;
		public static final int confirm_order_dottedline_bk = 0x7f0a00bb;
		public static final int confirm_order_goldnum_layout = 0x7f0a00b7;
		public static final int confirm_order_goldnum_txt = 0x7f0a00b9;
		public static final int confirm_order_num_layout = 0x7f0a00ae;
		public static final int confirm_order_num_txt = 0x7f0a00af;
		public static final int confirm_order_pay_account = 0x7f0a00bd;
		public static final int confirm_order_pay_account_img = 0x7f0a00be;
		public static final int confirm_order_pay_weixin = 0x7f0a00c0;
		public static final int confirm_order_pay_weixin_img = 0x7f0a00c1;
		public static final int confirm_order_pay_zhifubao = 0x7f0a00c6;
		public static final int confirm_order_pay_zhifubao_app = 0x7f0a00c3;
		public static final int confirm_order_pay_zhifubao_app_img = 0x7f0a00c4;
		public static final int confirm_order_pay_zhifubao_img = 0x7f0a00c7;
		public static final int confirm_order_subtract_goldnum = 0x7f0a00b8;
		public static final int confirm_order_usegold_txt = 0x7f0a00b3;
		public static final int confirm_orders_btn = 0x7f0a00c8;
		public static final int confirm_password = 0x7f0a02fa;
		public static final int consignees_list = 0x7f0a00ee;
		public static final int contact_back = 0x7f0a03ff;
		public static final int contact_title = 0x7f0a0400;
		public static final int container_remove = 0x7f0a0059;
		public static final int container_status_btn = 0x7f0a054e;
		public static final int container_to_group = 0x7f0a0056;
		public static final int contains_layout = 0x7f0a0486;
		public static final int contentBtnLayout = 0x7f0a056e;
		public static final int contentEdit = 0x7f0a0576;
		public static final int contentLayout = 0x7f0a056d;
		public static final int content_layout = 0x7f0a0520;
		public static final int count_txt = 0x7f0a066f;
		public static final int coupon_buyed_sum = 0x7f0a040e;
		public static final int coupon_class_img = 0x7f0a01f7;
		public static final int coupon_comment_comment_star1 = 0x7f0a0098;
		public static final int coupon_comment_comment_star2 = 0x7f0a0099;
		public static final int coupon_comment_comment_star3 = 0x7f0a009a;
		public static final int coupon_comment_comment_star4 = 0x7f0a009b;
		public static final int coupon_comment_comment_star5 = 0x7f0a009c;
		public static final int coupon_comment_layout = 0x7f0a0097;
		public static final int coupon_content = 0x7f0a02ac;
		public static final int coupon_detail_a = 0x7f0a05bb;
		public static final int coupon_detail_benefit = 0x7f0a05bd;
		public static final int coupon_detail_certificate = 0x7f0a05bc;
		public static final int coupon_detail_code = 0x7f0a05bf;
		public static final int coupon_detail_item = 0x7f0a0403;
		public static final int coupon_detail_name = 0x7f0a03dc;
		public static final int coupon_detail_subTitle = 0x7f0a03dd;
		public static final int coupon_detail_ticket = 0x7f0a05be;
		public static final int coupon_discount_txt = 0x7f0a065b;
		public static final int coupon_favourites_btn = 0x7f0a0252;
		public static final int coupon_fragment_layout = 0x7f0a0154;
		public static final int coupon_fragment_layout2 = 0x7f0a0300;
		public static final int coupon_img = 0x7f0a065a;
		public static final int coupon_layout = 0x7f0a0119;
		public static final int coupon_more_layout = 0x7f0a01f6;
		public static final int coupon_name = 0x7f0a0408;
		public static final int coupon_name_txt = 0x7f0a065c;
		public static final int coupon_order_layout = 0x7f0a0259;
		public static final int coupon_tottom = 0x7f0a0153;
		public static final int coupon_txt = 0x7f0a011b;
		public static final int coustomer_cash = 0x7f0a0277;
		public static final int coustomer_gold = 0x7f0a0278;
		public static final int customid_edit = 0x7f0a01ab;
		public static final int data = 0x7f0a03e8;
		public static final int data_Listview = 0x7f0a0107;
		public static final int data_reminder = 0x7f0a01a8;
		public static final int day = 0x7f0a05d0;
		public static final int decode = 0x7f0a0001;
		public static final int decode_failed = 0x7f0a0002;
		public static final int decode_succeeded = 0x7f0a0003;
		public static final int default_dispatch_address = 0x7f0a03c3;
		public static final int default_sort = 0x7f0a0104;
		public static final int default_sort_img = 0x7f0a0106;
		public static final int default_sort_txt = 0x7f0a0105;
		public static final int delete_contact = 0x7f0a067d;
		public static final int delete_message = 0x7f0a067e;
		public static final int detail_tag = 0x7f0a0508;
		public static final int detail_webView = 0x7f0a0509;
		public static final int detect = 0x7f0a03ec;
		public static final int detetor_result = 0x7f0a01a9;
		public static final int dialog = 0x7f0a042d;
		public static final int dialog_Listview = 0x7f0a0428;
		public static final int dialog_body_layout = 0x7f0a0419;
		public static final int dialog_cancel = 0x7f0a0418;
		public static final int dialog_message = 0x7f0a0414;
		public static final int dialog_name_confirm = 0x7f0a05cc;
		public static final int dialog_ok = 0x7f0a0417;
		public static final int dialog_title_icon = 0x7f0a0412;
		public static final int dialog_title_name = 0x7f0a0413;
		public static final int dialog_verofy_title = 0x7f0a042f;
		public static final int discount_btn1 = 0x7f0a0140;
		public static final int discount_btn2 = 0x7f0a0141;
		public static final int discount_btn3 = 0x7f0a0142;
		public static final int discount_btn4 = 0x7f0a0143;
		public static final int discount_btn5 = 0x7f0a0144;
		public static final int discount_price = 0x7f0a040a;
		public static final int discount_price_tv = 0x7f0a03de;
		public static final int dispatch_address = 0x7f0a02d5;
		public static final int dispatch_layout = 0x7f0a04fd;
		public static final int dispatch_name = 0x7f0a02d3;
		public static final int dispatch_phone = 0x7f0a02d4;
		public static final int dispatch_select_icon = 0x7f0a04fe;
		public static final int display_always = 0x7f0a0019;
		public static final int distance = 0x7f0a040d;
		public static final int division_line = 0x7f0a0103;
		public static final int dottedline_bk1 = 0x7f0a00ad;
		public static final int dottedline_bk2 = 0x7f0a00b0;
		public static final int down_img = 0x7f0a067a;
		public static final int edit = 0x7f0a03d3;
		public static final int edit_group_introduction = 0x7f0a029f;
		public static final int edit_group_name = 0x7f0a029e;
		public static final int edit_note = 0x7f0a0036;
		public static final int edittext_layout = 0x7f0a005f;
		public static final int email_contanier = 0x7f0a0181;
		public static final int email_edit = 0x7f0a02f2;
		public static final int email_find_layout = 0x7f0a0161;
		public static final int email_find_tab_btn = 0x7f0a0157;
		public static final int email_message_verify_btn = 0x7f0a0164;
		public static final int email_message_verify_edit = 0x7f0a0165;
		public static final int empty_tv = 0x7f0a0215;
		public static final int encode_failed = 0x7f0a0004;
		public static final int encode_succeeded = 0x7f0a0005;
		public static final int erro_back_ll = 0x7f0a03e2;
		public static final int et_bind_phonenum = 0x7f0a004a;
		public static final int et_bind_pwd = 0x7f0a0050;
		public static final int et_bindmobile_verification = 0x7f0a004d;
		public static final int et_comment_content = 0x7f0a030e;
		public static final int et_feedback = 0x7f0a048b;
		public static final int et_im_email = 0x7f0a0196;
		public static final int et_im_realname = 0x7f0a0193;
		public static final int et_modification = 0x7f0a04de;
		public static final int et_new_psd1 = 0x7f0a04f0;
		public static final int et_new_psd2 = 0x7f0a04f3;
		public static final int et_old_psd = 0x7f0a04ed;
		public static final int et_phonenum = 0x7f0a04e5;
		public static final int et_sendmessage = 0x7f0a0060;
		public static final int et_verification = 0x7f0a04e6;
		public static final int et_verification_current = 0x7f0a04e3;
		public static final int expiration_time_tv = 0x7f0a03d5;
		public static final int facial_btn_noline_main_img = 0x7f0a01e1;
		public static final int facial_btn_noline_main_layout = 0x7f0a01e0;
		public static final int fast_register_txt = 0x7f0a01b0;
		public static final int fee_txt = 0x7f0a05c9;
		public static final int feedback_back_ll = 0x7f0a0489;
		public static final int file_name = 0x7f0a0433;
		public static final int filter_order_cartype_arraw = 0x7f0a02ba;
		public static final int filter_order_cartype_layout = 0x7f0a02b7;
		public static final int filter_order_cartype_name = 0x7f0a02b9;
		public static final int filter_order_cartype_title = 0x7f0a02b8;
		public static final int filter_order_status_arrow = 0x7f0a0258;
		public static final int filter_order_status_layout = 0x7f0a02b2;
		public static final int filter_order_status_txt = 0x7f0a02b3;
		public static final int filter_order_time_arraw = 0x7f0a025a;
		public static final int filter_order_time_layout = 0x7f0a02b4;
		public static final int filter_order_time_txt = 0x7f0a02b6;
		public static final int filter_service_btn = 0x7f0a0588;
		public static final int filter_tottom = 0x7f0a0587;
		public static final int find_part_layout = 0x7f0a039c;
		public static final int find_psw_txt = 0x7f0a01b1;
		public static final int find_title_layout = 0x7f0a0041;
		public static final int first_display_layout = 0x7f0a013f;
		public static final int fl_content = 0x7f0a0076;
		public static final int fll = 0x7f0a0477;
		public static final int floating_header = 0x7f0a017e;
		public static final int footer_arrow = 0x7f0a0673;
		public static final int footer_hint_text = 0x7f0a0672;
		public static final int footer_progressbar = 0x7f0a0671;
		public static final int fragment_container = 0x7f0a01c3;
		public static final int framelayout = 0x7f0a0457;
		public static final int freezed_txt = 0x7f0a0033;
		public static final int function_layout = 0x7f0a0472;
		public static final int g_line_bk = 0x7f0a032b;
		public static final int gallery = 0x7f0a0329;
		public static final int gallery_layout = 0x7f0a0327;
		public static final int gold_edit = 0x7f0a016d;
		public static final int good_name = 0x7f0a047c;
		public static final int good_select_img = 0x7f0a047b;
		public static final int goodsApitude_layout = 0x7f0a022e;
		public static final int goods_layout = 0x7f0a0484;
		public static final int gridView = 0x7f0a007b;
		public static final int gridview = 0x7f0a0179;
		public static final int group_count = 0x7f0a045b;
		public static final int group_image = 0x7f0a045a;
		public static final int group_name = 0x7f0a0177;
		public static final int group_title = 0x7f0a045c;
		public static final int half_textview = 0x7f0a056c;
		public static final int head_arrowImageView = 0x7f0a0523;
		public static final int head_contentLayout = 0x7f0a051f;
		public static final int head_img = 0x7f0a048d;
		public static final int head_lastUpdatedTextView = 0x7f0a0522;
		public static final int head_progressBar = 0x7f0a0524;
		public static final int head_tipsTextView = 0x7f0a0521;
		public static final int header = 0x7f0a0533;
		public static final int header_arrow = 0x7f0a0679;
		public static final int header_content = 0x7f0a0674;
		public static final int header_hint_text = 0x7f0a0676;
		public static final int header_hint_time = 0x7f0a0677;
		public static final int header_progressbar = 0x7f0a0678;
		public static final int header_text_layout = 0x7f0a0675;
		public static final int help_mic_img = 0x7f0a0427;
		public static final int help_msg_img = 0x7f0a0426;
		public static final int holoCircularProgressBar = 0x7f0a01a0;
		public static final int hour = 0x7f0a05d1;
		public static final int hui_layout = 0x7f0a021c;
		public static final int icon_img = 0x7f0a0373;
		public static final int im_message_list = 0x7f0a0078;
		public static final int image = 0x7f0a002a;
		public static final int imageView = 0x7f0a03f0;
		public static final int imagebtn_roadsearch_search = 0x7f0a03a7;
		public static final int imagebtn_roadsearch_tab_driving = 0x7f0a03a5;
		public static final int imagebtn_roadsearch_tab_transit = 0x7f0a03a4;
		public static final int imagebtn_roadsearch_tab_walk = 0x7f0a03a6;
		public static final int imageview = 0x7f0a007a;
		public static final int img_btn = 0x7f0a057a;
		public static final int img_head = 0x7f0a0487;
		public static final int imgnum_id = 0x7f0a0583;
		public static final int indicator = 0x7f0a03d1;
		public static final int inline = 0x7f0a0013;
		public static final int is_default = 0x7f0a04ff;
		public static final int is_hot_buy = 0x7f0a040c;
		public static final int is_merchart = 0x7f0a0039;
		public static final int is_user = 0x7f0a0038;
		public static final int item_account_balance = 0x7f0a002d;
		public static final int item_gallery_image = 0x7f0a0453;
		public static final int item_gallery_text = 0x7f0a0451;
		public static final int item_name = 0x7f0a03e6;
		public static final int item_txt = 0x7f0a0485;
		public static final int iv_accountbalance_detail = 0x7f0a0249;
		public static final int iv_address_detail = 0x7f0a012d;
		public static final int iv_avatar = 0x7f0a0233;
		public static final int iv_avatar_detail = 0x7f0a018b;
		public static final int iv_c = 0x7f0a0129;
		public static final int iv_call_detail = 0x7f0a0238;
		public static final int iv_categories = 0x7f0a049b;
		public static final int iv_chat = 0x7f0a05b3;
		public static final int iv_city_detail = 0x7f0a0247;
		public static final int iv_clock = 0x7f0a05b0;
		public static final int iv_coins_detail = 0x7f0a024c;
		public static final int iv_content = 0x7f0a0463;
		public static final int iv_coupon_detail = 0x7f0a0597;
		public static final int iv_coupon_time = 0x7f0a0397;
		public static final int iv_email_detail = 0x7f0a0244;
		public static final int iv_emoticons_checked = 0x7f0a0062;
		public static final int iv_emoticons_normal = 0x7f0a0061;
		public static final int iv_expression = 0x7f0a0536;
		public static final int iv_file_icon = 0x7f0a0467;
		public static final int iv_function_choice = 0x7f0a0474;
		public static final int iv_gps = 0x7f0a012b;
		public static final int iv_im_avatar = 0x7f0a018a;
		public static final int iv_im_call_detail = 0x7f0a0191;
		public static final int iv_im_city_detail = 0x7f0a019a;
		public static final int iv_im_email_detail = 0x7f0a0197;
		public static final int iv_im_realname_detail = 0x7f0a0194;
		public static final int iv_image = 0x7f0a0476;
		public static final int iv_mobilephone_detail = 0x7f0a0241;
		public static final int iv_more = 0x7f0a049d;
		public static final int iv_neterror = 0x7f0a03ee;
		public static final int iv_new_contact = 0x7f0a043b;
		public static final int iv_password = 0x7f0a01b5;
		public static final int iv_password2 = 0x7f0a02f9;
		public static final int iv_password_detail = 0x7f0a023b;
		public static final int iv_phone = 0x7f0a05b2;
		public static final int iv_praise = 0x7f0a0137;
		public static final int tv_jumpover=0x7f0a0188;
		public static final int tv_length=0x7f0a0551;
		public static final int tv_level=0x7f0a0492;
		public static final int tv_list_price=0x7f0a02ea;
		public static final int tv_loaing=0x7f0a043e;
		public static final int tv_location=0x7f0a0545;
		public static final int tv_man=0x7f0a03e0;
		public static final int tv_mileage=0x7f0a03ea;
		public static final int tv_mobilephone=0x7f0a0240;
		public static final int tv_modification=0x7f0a04dd;
		public static final int tv_money=0x7f0a0595;
		public static final int tv_mycar_brand=0x7f0a0262;
		public static final int tv_notice=0x7f0a04df;
		public static final int tv_now_price=0x7f0a02e9;
		public static final int tv_old_psd=0x7f0a04ec;
		public static final int tv_online_consultation=0x7f0a0494;
		public static final int tv_online_yue=0x7f0a0495;
		public static final int tv_order_content=0x7f0a02ad;
		public static final int tv_order_num=0x7f0a02ed;
		public static final int tv_order_time=0x7f0a02ee;
		public static final int tv_ordercontent=0x7f0a02aa;
		public static final int tv_password=0x7f0a023a;
		public static final int tv_peijian=0x7f0a01e6;
		public static final int tv_phone=0x7f0a0049;
		public static final int tv_phone_changes=0x7f0a04e8;
		public static final int tv_phone_yanzhengma=0x7f0a015a;
		public static final int tv_praise=0x7f0a0138;
		public static final int tv_praise_num=0x7f0a0135;
		public static final int tv_preferential_tital2=0x7f0a02e8;
		public static final int tv_preferential_title=0x7f0a02e7;
		public static final int tv_psd_changes=0x7f0a04f5;
		public static final int tv_re_yanzhengma=0x7f0a02f1;
		public static final int tv_realname=0x7f0a023d;
		public static final int tv_reservation=0x7f0a05a3;
		public static final int tv_save=0x7f0a019b;
		public static final int tv_score=0x7f0a01d0;
		public static final int tv_search=0x7f0a058d;
		public static final int tv_send_msg=0x7f0a030f;
		public static final int tv_shop=0x7f0a01ec;
		public static final int tv_show_all=0x7f0a013a;
		public static final int tv_show_code=0x7f0a02eb;
		public static final int tv_store_shippingtime=0x7f0a0398;
		public static final int tv_store_shippingtime_stop=0x7f0a039b;
		public static final int tv_store_username=0x7f0a0374;
		public static final int tv_tec=0x7f0a01f2;
		public static final int tv_text=0x7f0a04d6;
		public static final int tv_time=0x7f0a045d;
		public static final int tv_titleInfo=0x7f0a067b;
		public static final int tv_titleInfo1=0x7f0a067c;
		public static final int tv_tixian=0x7f0a016c;
		public static final int tv_total=0x7f0a05c4;
		public static final int tv_updata_time=0x7f0a002e;
		public static final int tv_userid=0x7f0a053e;
		public static final int tv_username=0x7f0a0235;
		public static final int tv_verification=0x7f0a04e7;
		public static final int tv_verification_current=0x7f0a04e4;
		public static final int tv_version=0x7f0a013b;
		public static final int tv_withdrawal=0x7f0a0030;
		public static final int tv_woman=0x7f0a03e1;
		public static final int tv_work_year=0x7f0a0493;
		public static final int tv_yanzhengma=0x7f0a015d;
		public static final int tv_youhui=0x7f0a0598;
		public static final int tv_zhaomendian=0x7f0a0306;
		public static final int txt_desc=0x7f0a03ce;
		public static final int umeng_socialize_action_comment_im=0x7f0a05e5;
		public static final int umeng_socialize_action_comment_tv=0x7f0a05e6;
		public static final int umeng_socialize_action_like_tv=0x7f0a05ea;
		public static final int umeng_socialize_action_pv_im=0x7f0a05f2;
		public static final int umeng_socialize_action_pv_tv=0x7f0a05f3;
		public static final int umeng_socialize_action_share_im=0x7f0a05ed;
		public static final int umeng_socialize_action_share_tv=0x7f0a05ee;
		public static final int umeng_socialize_action_user_center_im=0x7f0a05f0;
		public static final int umeng_socialize_action_user_center_tv=0x7f0a05f1;
		public static final int umeng_socialize_alert_body=0x7f0a05fb;
		public static final int umeng_socialize_alert_button=0x7f0a05fd;
		public static final int umeng_socialize_alert_footer=0x7f0a05fc;
		public static final int umeng_socialize_avatar_imv=0x7f0a05da;
		public static final int umeng_socialize_bind_cancel=0x7f0a0604;
		public static final int umeng_socialize_bind_douban=0x7f0a0602;
		public static final int umeng_socialize_bind_no_tip=0x7f0a0603;
		public static final int umeng_socialize_bind_qzone=0x7f0a05fe;
		public static final int umeng_socialize_bind_renren=0x7f0a0601;
		public static final int umeng_socialize_bind_sina=0x7f0a0600;
		public static final int umeng_socialize_bind_tel=0x7f0a05ff;
		public static final int umeng_socialize_comment_avatar=0x7f0a0607;
		public static final int umeng_socialize_comment_bt=0x7f0a05e4;
		public static final int umeng_socialize_comment_item=0x7f0a0605;
		public static final int umeng_socialize_comment_item_content=0x7f0a0609;
		public static final int umeng_socialize_comment_item_has_location=0x7f0a060b;
		public static final int umeng_socialize_comment_item_name=0x7f0a0608;
		public static final int umeng_socialize_comment_item_profile_gp=0x7f0a0606;
		public static final int umeng_socialize_comment_item_time=0x7f0a060a;
		public static final int umeng_socialize_comment_list=0x7f0a0615;
		public static final int umeng_socialize_comment_list_progress=0x7f0a0616;
		public static final int umeng_socialize_comment_more_root=0x7f0a060f;
		public static final int umeng_socialize_comment_write=0x7f0a0614;
		public static final int umeng_socialize_content=0x7f0a0610;
		public static final int umeng_socialize_divider=0x7f0a0656;
		public static final int umeng_socialize_first_area=0x7f0a0619;
		public static final int umeng_socialize_first_area_title=0x7f0a0618;
		public static final int umeng_socialize_follow=0x7f0a061e;
		public static final int umeng_socialize_follow_check=0x7f0a061f;
		public static final int umeng_socialize_follow_layout=0x7f0a0630;
		public static final int umeng_socialize_full_alert_dialog_divider=0x7f0a061c;
		public static final int umeng_socialize_full_alert_dialog_item_icon=0x7f0a05dc;
		public static final int umeng_socialize_full_alert_dialog_item_status=0x7f0a05de;
		public static final int umeng_socialize_full_alert_dialog_item_text=0x7f0a05dd;
		public static final int umeng_socialize_funcation_area=0x7f0a05e3;
		public static final int umeng_socialize_ic=0x7f0a064a;
		public static final int umeng_socialize_icon=0x7f0a0653;
		public static final int umeng_socialize_info=0x7f0a060e;
		public static final int umeng_socialize_like_bt=0x7f0a05e7;
		public static final int umeng_socialize_like_bt_progress=0x7f0a05eb;
		public static final int umeng_socialize_like_bt_show=0x7f0a05e8;
		public static final int umeng_socialize_like_icon=0x7f0a05e9;
		public static final int umeng_socialize_line_edit=0x7f0a0613;
		public static final int umeng_socialize_line_serach=0x7f0a05f5;
		public static final int umeng_socialize_list_fds=0x7f0a05d7;
		public static final int umeng_socialize_list_fds_root=0x7f0a05d9;
		public static final int umeng_socialize_list_progress=0x7f0a05d8;
		public static final int umeng_socialize_list_recently_fds_root=0x7f0a05d6;
		public static final int umeng_socialize_load_error=0x7f0a0648;
		public static final int umeng_socialize_location_ic=0x7f0a0626;
		public static final int umeng_socialize_location_progressbar=0x7f0a0627;
		public static final int umeng_socialize_loginAddr=0x7f0a064f;
		public static final int umeng_socialize_loginButton=0x7f0a064e;
		public static final int umeng_socialize_loginNm=0x7f0a064c;
		public static final int umeng_socialize_login_switch=0x7f0a064d;
		public static final int umeng_socialize_map=0x7f0a060c;
		public static final int umeng_socialize_map_invisable=0x7f0a060d;
		public static final int umeng_socialize_msg=0x7f0a0654;
		public static final int umeng_socialize_pb=0x7f0a0612;
		public static final int umeng_socialize_platforms_lv=0x7f0a05e1;
		public static final int umeng_socialize_platforms_lv_second=0x7f0a05e2;
		public static final int umeng_socialize_post_comment_bottom_area=0x7f0a0623;
		public static final int umeng_socialize_post_comment_edittext=0x7f0a0629;
		public static final int umeng_socialize_post_comment_fetch_img=0x7f0a062a;
		public static final int umeng_socialize_post_comment_location=0x7f0a0624;
		public static final int umeng_socialize_post_comment_previewImg=0x7f0a0625;
		public static final int umeng_socialize_post_comment_titlebar=0x7f0a0622;
		public static final int umeng_socialize_post_cws_ic=0x7f0a062b;
		public static final int umeng_socialize_post_cws_selected=0x7f0a062c;
		public static final int umeng_socialize_post_fetch_image=0x7f0a0638;
		public static final int umeng_socialize_post_ws_area=0x7f0a0628;
		public static final int umeng_socialize_progress=0x7f0a05f9;
		public static final int umeng_socialize_second_area=0x7f0a061b;
		public static final int umeng_socialize_second_area_title=0x7f0a061a;
		public static final int umeng_socialize_share_area=0x7f0a0650;
		public static final int umeng_socialize_share_at=0x7f0a0632;
		public static final int umeng_socialize_share_bottom_area=0x7f0a062f;
		public static final int umeng_socialize_share_bt=0x7f0a05ec;
		public static final int umeng_socialize_share_config_area=0x7f0a0652;
		public static final int umeng_socialize_share_edittext=0x7f0a0636;
		public static final int umeng_socialize_share_info=0x7f0a05e0;
		public static final int umeng_socialize_share_location=0x7f0a0631;
		public static final int umeng_socialize_share_previewImg=0x7f0a0633;
		public static final int umeng_socialize_share_previewImg_progressbar=0x7f0a0635;
		public static final int umeng_socialize_share_previewImg_remove=0x7f0a0634;
		public static final int umeng_socialize_share_root=0x7f0a062d;
		public static final int umeng_socialize_share_titlebar=0x7f0a062e;
		public static final int umeng_socialize_share_tv=0x7f0a0651;
		public static final int umeng_socialize_share_word_num=0x7f0a0637;
		public static final int umeng_socialize_shareboard_image=0x7f0a063d;
		public static final int umeng_socialize_shareboard_pltform_name=0x7f0a063e;
		public static final int umeng_socialize_spinner_img=0x7f0a063f;
		public static final int umeng_socialize_spinner_txt=0x7f0a0640;
		public static final int umeng_socialize_switcher=0x7f0a05d5;
		public static final int umeng_socialize_text=0x7f0a0611;
		public static final int umeng_socialize_text_view=0x7f0a05db;
		public static final int umeng_socialize_tipinfo=0x7f0a05fa;
		public static final int umeng_socialize_title=0x7f0a05df;
		public static final int umeng_socialize_title_bar_leftBt=0x7f0a0641;
		public static final int umeng_socialize_title_bar_middleTv=0x7f0a0642;
		public static final int umeng_socialize_title_bar_middle_tab=0x7f0a0643;
		public static final int umeng_socialize_title_bar_rightBt=0x7f0a0646;
		public static final int umeng_socialize_title_bar_rightBt_progress=0x7f0a0647;
		public static final int umeng_socialize_title_middle_left=0x7f0a0644;
		public static final int umeng_socialize_title_middle_right=0x7f0a0645;
		public static final int umeng_socialize_title_tv=0x7f0a064b;
		public static final int umeng_socialize_titlebar=0x7f0a061d;
		public static final int umeng_socialize_toggle=0x7f0a0655;
		public static final int umeng_socialize_ucenter_info=0x7f0a0649;
		public static final int umeng_socialize_user_center_bt=0x7f0a05ef;
		public static final int umeng_xp_ScrollView=0x7f0a0617;
		public static final int unit_p=0x7f0a055f;
		public static final int unknown=0x7f0a000e;
		public static final int unread_address_number=0x7f0a01c0;
		public static final int unread_msg_number=0x7f0a01bd;
		public static final int unuse_service_btn=0x7f0a025f;
		public static final int uploadbar=0x7f0a0434;
		public static final int usable_period_tv=0x7f0a03d6;
		public static final int use_time_txt=0x7f0a04bc;
		public static final int used_service_btn=0x7f0a0260;
		public static final int user_id_txt=0x7f0a0490;
		public static final int user_img=0x7f0a049e;
		public static final int user_list=0x7f0a003a;
		public static final int user_name_edit=0x7f0a0162;
		public static final int user_name_txt=0x7f0a048f;
		public static final int user_state=0x7f0a0539;
		public static final int user_state_layout=0x7f0a0537;
		public static final int user_state_refuse=0x7f0a0538;
		public static final int username=0x7f0a01b4;
		public static final int vPager=0x7f0a0067;
		public static final int v_line=0x7f0a004b;
		public static final int v_line_psd=0x7f0a04ee;
		public static final int v_line_psd2=0x7f0a04f1;
		public static final int v_order=0x7f0a02ab;
		public static final int vehicleCondition_img=0x7f0a0228;
		public static final int verofy_code_img=0x7f0a0431;
		public static final int verofy_code_num=0x7f0a0430;
		public static final int video_btn=0x7f0a057b;
		public static final int video_data_area=0x7f0a03f2;
		public static final int video_icon=0x7f0a03f1;
		public static final int viewfinder_view=0x7f0a03e5;
		public static final int violateCount_txt=0x7f0a0225;
		public static final int vv_line=0x7f0a0051;
		public static final int wash_btn_noline_main_img=0x7f0a01db;
		public static final int wash_btn_noline_main_layout=0x7f0a01da;
		public static final int web=0x7f0a051c;
		public static final int webView=0x7f0a0620;
		public static final int welcomeLoading=0x7f0a03cd;
		public static final int wellcome_img=0x7f0a0169;
		public static final int withdraw_amount_layout=0x7f0a016a;
		public static final int workcircle_top_bg_ImageView=0x7f0a04d5;
		public static final int wv_third_coupon=0x7f0a05cb;
		public static final int wx_login_layout=0x7f0a01b2;
		public static final int xieyi_txt=0x7f0a02f7;
		public static final int year=0x7f0a05ce;
		public static final int yuan100_txt=0x7f0a0116;
		public static final int yuan200_txt=0x7f0a0117;
		public static final int yuan500_txt=0x7f0a0118;
		public static final int yuan_txt=0x7f0a0113;
		public static final int yuebianhua=0x7f0a002b;
		public static final int zheng_layout=0x7f0a021b;
	}
	public static final class drawable {
		public static final int a_icon=0x7f020000;
		public static final int abc_ic_search=0x7f020001;
		public static final int account_icon=0x7f020002;
		public static final int actionbar_camera_icon=0x7f020003;
		public static final int add=0x7f020004;
		public static final int add_g_icon=0x7f020005;
		public static final int add_icon=0x7f020006;
		public static final int add_o_icon=0x7f020007;
		public static final int add_r_icon=0x7f020008;
		public static final int agency_btn_bk=0x7f020009;
		public static final int agency_btn_noline_bk=0x7f02000a;
		public static final int agency_btn_noline_main_bk=0x7f02000b;
		public static final int agency_btn_selected_bk=0x7f02000c;
		public static final int agent_btn=0x7f02000d;
		public static final int albums_bg=0x7f02000e;
		public static final int albums_icon_bg=0x7f02000f;
		public static final int app_panel_pic_icon=0x7f020010;
		public static final int app_panel_shade_normal=0x7f020011;
		public static final int app_panel_video_icon=0x7f020012;
		public static final int app_pref_bg=0x7f020013;
		public static final int appitem_del_btn=0x7f020014;
		public static final int appitem_del_btn_normal=0x7f020015;
		public static final int appitem_del_btn_pressed=0x7f020016;
		public static final int arrow_down=0x7f020017;
		public static final int arrow_icon=0x7f020018;
		public static final int arrow_lo_icon=0x7f020019;
		public static final int arrow_los_icon=0x7f02001a;
		public static final int arrow_ro_icon=0x7f02001b;
		public static final int arrow_ros_icon=0x7f02001c;
		public static final int arrow_up=0x7f02001d;
		public static final int authentic_icon=0x7f02001e;
		public static final int back=0x7f02001f;
		public static final int back_bg=0x7f0202c9;
		public static final int back_icon=0x7f020020;
		public static final int baoyanghui_loge=0x7f020021;
		public static final int baoyanghui_logo2=0x7f020022;
		public static final int baoyanghui_pay_logo=0x7f020023;
		public static final int blue_add=0x7f020024;
		public static final int blue_drawable=0x7f0202ca;
		public static final int btn_blue_normal_shape=0x7f020025;
		public static final int btn_blue_pressed_shape=0x7f020026;
		public static final int btn_blue_selector=0x7f020027;
		public static final int btn_bottom_selector=0x7f020028;
		public static final int btn_cancel_bj=0x7f020029;
		public static final int btn_cancel_normal_shape=0x7f02002a;
		public static final int btn_cancel_pressed_shape=0x7f02002b;
		public static final int btn_default_small=0x7f02002c;
		public static final int btn_default_small_normal=0x7f02002d;
		public static final int btn_default_small_normal_disable=0x7f02002e;
		public static final int btn_default_small_pressed=0x7f02002f;
		public static final int btn_gray_normal_shape=0x7f020030;
		public static final int btn_gray_pressed_shape=0x7f020031;
		public static final int btn_gray_selector=0x7f020032;
		public static final int btn_green_normal_shape=0x7f020033;
		public static final int btn_green_pressed_shape=0x7f020034;
		public static final int btn_green_selector=0x7f020035;
		public static final int btn_logout_normal_shape=0x7f020036;
		public static final int btn_logout_pressed_shape=0x7f020037;
		public static final int btn_nav_drag_down=0x7f020038;
		public static final int btn_nav_drag_down_normal=0x7f020039;
		public static final int btn_nav_drag_down_pressed=0x7f02003a;
		public static final int btn_poi_search_normal=0x7f02003b;
		public static final int btn_remove=0x7f02003c;
		public static final int btn_route_next=0x7f02003d;
		public static final int btn_route_pre=0x7f02003e;
		public static final int btn_style_alert_dialog_background=0x7f02003f;
		public static final int btn_style_alert_dialog_special=0x7f020040;
		public static final int btn_white_normal_shape=0x7f020041;
		public static final int btn_white_pressed_shape=0x7f020042;
		public static final int btn_white_selector=0x7f020043;
		public static final int button_bg=0x7f020044;
		public static final int button_login_bg=0x7f020045;
		public static final int button_myprofile_selector=0x7f020046;
		public static final int button_normal_shape=0x7f020047;
		public static final int button_register_bg=0x7f020048;
		public static final int button_selector_shape=0x7f020049;
		public static final int buy_now_img=0x7f02004a;
		public static final int buy_part_num=0x7f02004b;
		public static final int calendar_icon=0x7f02004c;
		public static final int car_def_btn_bg=0x7f02004d;
		public static final int car_icon_test=0x7f02004e;
		public static final int carpark_icon=0x7f02004f;
		public static final int cart=0x7f020050;
		public static final int cart_icon=0x7f020051;
		public static final int category_1=0x7f020052;
		public static final int category_2=0x7f020053;
		public static final int category_3=0x7f020054;
		public static final int category_4=0x7f020055;
		public static final int category_5=0x7f020056;
		public static final int category_6=0x7f020057;
		public static final int category_7=0x7f020058;
		public static final int category_icon=0x7f020059;
		public static final int category_noshadow_icon=0x7f02005a;
		public static final int certi=0x7f02005b;
		public static final int chat_come_item=0x7f02005c;
		public static final int chat_come_item2=0x7f02005d;
		public static final int chat_edit=0x7f02005e;
		public static final int chat_edit_normal=0x7f02005f;
		public static final int chat_edit_txt=0x7f020060;
		public static final int chat_error_item_bg=0x7f020061;
		public static final int chat_face_normal=0x7f020062;
		public static final int chat_face_pressed=0x7f020063;
		public static final int chat_face_selector=0x7f020064;
		public static final int chat_file_normal=0x7f020065;
		public static final int chat_file_pressed=0x7f020066;
		public static final int chat_file_selector=0x7f020067;
		public static final int chat_icon=0x7f020068;
		public static final int chat_image_normal=0x7f020069;
		public static final int chat_image_pressed=0x7f02006a;
		public static final int chat_image_selector=0x7f02006b;
		public static final int chat_item_file=0x7f02006c;
		public static final int chat_location_noraml=0x7f02006d;
		public static final int chat_location_pressed=0x7f02006e;
		public static final int chat_location_selector=0x7f02006f;
		public static final int chat_me_item=0x7f020070;
		public static final int chat_me_item2=0x7f020071;
		public static final int chat_press_speak_btn=0x7f020072;
		public static final int chat_press_speak_btn_normal=0x7f020073;
		public static final int chat_press_speak_btn_pressed=0x7f020074;
		public static final int chat_send_btn_normal=0x7f020075;
		public static final int chat_send_btn_pressed=0x7f020076;
		public static final int chat_send_btn_selector=0x7f020077;
		public static final int chat_takepic_normal=0x7f020078;
		public static final int chat_takepic_pressed=0x7f020079;
		public static final int chat_takepic_selector=0x7f02007a;
		public static final int chat_video_mask_to=0x7f02007b;
		public static final int chat_video_normal=0x7f02007c;
		public static final int chat_video_pressed=0x7f02007d;
		public static final int chat_video_selector=0x7f02007e;
		public static final int chatfrom_bg=0x7f02007f;
		public static final int chatfrom_bg_focused=0x7f020080;
		public static final int chatfrom_bg_normal=0x7f020081;
		public static final int chatfrom_voice_playing=0x7f020082;
		public static final int chatfrom_voice_playing_f1=0x7f020083;
		public static final int chatfrom_voice_playing_f2=0x7f020084;
		public static final int chatfrom_voice_playing_f3=0x7f020085;
		public static final int chatting_biaoqing_btn_enable=0x7f020086;
		public static final int chatting_biaoqing_btn_normal=0x7f020087;
		public static final int chatting_setmode_keyboard_btn=0x7f020088;
		public static final int chatting_setmode_keyboard_btn_normal=0x7f020089;
		public static final int chatting_setmode_keyboard_btn_pressed=0x7f02008a;
		public static final int chatting_setmode_voice_btn=0x7f02008b;
		public static final int chatting_setmode_voice_btn_normal=0x7f02008c;
		public static final int chatting_setmode_voice_btn_pressed=0x7f02008d;
		public static final int chatto_bg=0x7f02008e;
		public static final int chatto_bg_focused=0x7f02008f;
		public static final int chatto_bg_normal=0x7f020090;
		public static final int chatto_voice_playing=0x7f020091;
		public static final int chatto_voice_playing_f1=0x7f020092;
		public static final int chatto_voice_playing_f2=0x7f020093;
		public static final int chatto_voice_playing_f3=0x7f020094;
		public static final int checkbox_bg_gray_selector=0x7f020095;
		public static final int checkbox_bg_main_selector=0x7f020096;
		public static final int checkbox_bg_selector=0x7f020097;
		public static final int checkbox_check_icon=0x7f020098;
		public static final int checkbox_icon=0x7f020099;
		public static final int circle_bk=0x7f02009a;
		public static final int circle_w_bk=0x7f02009b;
		public static final int classbar=0x7f02009c;
		public static final int classes_noshadow_icon=0x7f02009d;
		public static final int close_btn=0x7f02009e;
		public static final int close_icon=0x7f02009f;
		public static final int close_layout_icon=0x7f0200a0;
		public static final int collect_bo_icon=0x7f0200a1;
		public static final int collect_icon=0x7f0200a2;
		public static final int collected_icon=0x7f0200a3;
		public static final int collection_selector=0x7f0200a4;
		public static final int colored_setting=0x7f0200a5;
		public static final int com_facebook_button_background=0x7f0200a6;
		public static final int com_facebook_button_icon=0x7f0200a7;
		public static final int com_facebook_button_like_background=0x7f0200a8;
		public static final int com_facebook_button_like_icon_selected=0x7f0200a9;
		public static final int com_facebook_button_login_silver_background=0x7f0200aa;
		public static final int com_facebook_button_send_background=0x7f0200ab;
		public static final int com_facebook_button_send_icon=0x7f0200ac;
		public static final int com_facebook_close=0x7f0200ad;
		public static final int com_facebook_profile_picture_blank_portrait=0x7f0200ae;
		public static final int com_facebook_profile_picture_blank_square=0x7f0200af;
		public static final int com_facebook_tooltip_black_background=0x7f0200b0;
		public static final int com_facebook_tooltip_black_bottomnub=0x7f0200b1;
		public static final int com_facebook_tooltip_black_topnub=0x7f0200b2;
		public static final int com_facebook_tooltip_black_xout=0x7f0200b3;
		public static final int com_facebook_tooltip_blue_background=0x7f0200b4;
		public static final int com_facebook_tooltip_blue_bottomnub=0x7f0200b5;
		public static final int com_facebook_tooltip_blue_topnub=0x7f0200b6;
		public static final int com_facebook_tooltip_blue_xout=0x7f0200b7;
		public static final int common_btn=0x7f0200b8;
		public static final int common_btn2_selector=0x7f0200b9;
		public static final int common_btn_noclick_selector=0x7f0200ba;
		public static final int common_btn_pre=0x7f0200bb;
		public static final int common_btn_selector=0x7f0200bc;
		public static final int common_tab_bg=0x7f0200bd;
		public static final int confirm_dialog_bg2=0x7f0200be;
		public static final int confirm_dialog_bottom_bg=0x7f0200bf;
		public static final int confirm_dialog_top_bg=0x7f0200c0;
		public static final int conponlist_icon=0x7f0200c1;
		public static final int contact_list_normal=0x7f0200c2;
		public static final int contact_list_selected=0x7f0200c3;
		public static final int contact_list_togroup=0x7f0200c4;
		public static final int context_menu_item_bg=0x7f0200c5;
		public static final int conversation_normal=0x7f0200c6;
		public static final int conversation_selected=0x7f0200c7;
		public static final int coupon_default_detail_pic=0x7f0200c8;
		public static final int coupon_default_list_pic=0x7f0200c9;
		public static final int coupon_icon=0x7f0200ca;
		public static final int custom_icon=0x7f0200cb;
		public static final int customize_icon=0x7f0200cc;
		public static final int default_avatar=0x7f0200cd;
		public static final int default_image=0x7f0200ce;
		public static final int delete_expression=0x7f0200cf;
		public static final int disable_edittext=0x7f0200d0;
		public static final int discount_bk=0x7f0200d1;
		public static final int discount_txt_bg=0x7f0200d2;
		public static final int divider_color=0x7f0202cb;
		public static final int divider_color1=0x7f0202cc;
		public static final int dottedline_bk=0x7f0200d3;
		public static final int dropdown_icon=0x7f0200d4;
		public static final int dropdown_sg_icon=0x7f0200d5;
		public static final int dropdown_so_icon=0x7f0200d6;
		public static final int dx_checkbox_gray_on=0x7f0200d7;
		public static final int dx_checkbox_off=0x7f0200d8;
		public static final int dx_checkbox_on=0x7f0200d9;
		public static final int edit_text_bg=0x7f0200da;
		public static final int ee_1=0x7f0200db;
		public static final int ee_10=0x7f0200dc;
		public static final int ee_11=0x7f0200dd;
		public static final int ee_12=0x7f0200de;
		public static final int ee_13=0x7f0200df;
		public static final int ee_14=0x7f0200e0;
		public static final int ee_15=0x7f0200e1;
		public static final int ee_16=0x7f0200e2;
		public static final int ee_17=0x7f0200e3;
		public static final int ee_18=0x7f0200e4;
		public static final int ee_19=0x7f0200e5;
		public static final int ee_2=0x7f0200e6;
		public static final int ee_20=0x7f0200e7;
		public static final int ee_21=0x7f0200e8;
		public static final int ee_22=0x7f0200e9;
		public static final int ee_23=0x7f0200ea;
		public static final int ee_24=0x7f0200eb;
		public static final int ee_25=0x7f0200ec;
		public static final int ee_26=0x7f0200ed;
		public static final int ee_27=0x7f0200ee;
		public static final int ee_28=0x7f0200ef;
		public static final int ee_29=0x7f0200f0;
		public static final int ee_3=0x7f0200f1;
		public static final int ee_30=0x7f0200f2;
		public static final int ee_31=0x7f0200f3;
		public static final int ee_32=0x7f0200f4;
		public static final int ee_33=0x7f0200f5;
		public static final int ee_34=0x7f0200f6;
		public static final int ee_35=0x7f0200f7;
		public static final int ee_4=0x7f0200f8;
		public static final int ee_5=0x7f0200f9;
		public static final int ee_6=0x7f0200fa;
		public static final int ee_7=0x7f0200fb;
		public static final int ee_8=0x7f0200fc;
		public static final int ee_9=0x7f0200fd;
		public static final int emotionstore_little_greenbtn_normal=0x7f0200fe;
		public static final int error_icon=0x7f0200ff;
		public static final int facial_btn=0x7f020100;
		public static final int facial_btn_bk=0x7f020101;
		public static final int facial_btn_noline_bk=0x7f020102;
		public static final int facial_btn_noline_main_bk=0x7f020103;
		public static final int facial_btn_selected_bk=0x7f020104;
		public static final int flash=0x7f020105;
		public static final int folder_list_footer=0x7f020106;
		public static final int friends_sends_pictures_no=0x7f020107;
		public static final int friends_sends_pictures_select_icon_selected=0x7f020108;
		public static final int friends_sends_pictures_select_icon_unselected=0x7f020109;
		public static final int fu_send=0x7f02010a;
		public static final int garage_icon=0x7f02010b;
		public static final int gasstation_icon=0x7f02010c;
		public static final int goicon=0x7f02010d;
		public static final int goldcoin_icon=0x7f02010e;
		public static final int grid_item_click_bg=0x7f02010f;
		public static final int group_icon=0x7f020110;
		public static final int groups_icon=0x7f020111;
		public static final int help_mic=0x7f020112;
		public static final int help_mictag=0x7f020113;
		public static final int help_msgtag=0x7f020114;
		public static final int help_noshadow_icon=0x7f020115;
		public static final int home_help1=0x7f020116;
		public static final int home_help2=0x7f020117;
		public static final int home_help3=0x7f020118;
		public static final int home_icon=0x7f020119;
		public static final int home_selected=0x7f02011a;
		public static final int hot_icon=0x7f02011b;
		public static final int ic_launcher=0x7f02011c;
		public static final int ic_pulltorefresh_arrow=0x7f02011d;
		public static final int ic_search=0x7f02011e;
		public static final int icon=0x7f02011f;
		public static final int icon_account=0x7f020120;
		public static final int icon_marka=0x7f020121;
		public static final int icon_pwd=0x7f020122;
		public static final int im_add=0x7f020123;
		public static final int im_msg_me=0x7f020124;
		public static final int im_msg_me_press=0x7f020125;
		public static final int im_msg_other=0x7f020126;
		public static final int im_msg_other_press=0x7f020127;
		public static final int im_send_text=0x7f020128;
		public static final int info=0x7f020129;
		public static final int infoicon=0x7f02012a;
		public static final int input_bar_bg_active=0x7f02012b;
		public static final int input_bar_bg_normal=0x7f02012c;
		public static final int instantexam_noshadow_icon=0x7f02012d;
		public static final int instantexam_noshadow_icon0=0x7f02012e;
		public static final int instantservice_noshadow_icon=0x7f02012f;
		public static final int instantservicegrey_noshadow=0x7f020130;
		public static final int issue_bottom_bg=0x7f020131;
		public static final int item_im_me=0x7f020132;
		public static final int item_im_other=0x7f020133;
		public static final int layout_btn=0x7f020134;
		public static final int layout_btn_selector=0x7f020135;
		public static final int layout_btn_selector2=0x7f020136;
		public static final int leftpoparea_bk=0x7f020137;
		public static final int line_bk=0x7f020138;
		public static final int line_v_bk=0x7f020139;
		public static final int listview_header_img=0x7f02013a;
		public static final int loading_0=0x7f02013b;
		public static final int loading_1=0x7f02013c;
		public static final int loading_2=0x7f02013d;
		public static final int loading_3=0x7f02013e;
		public static final int loading_4=0x7f02013f;
		public static final int loading_5=0x7f020140;
		public static final int loading_6=0x7f020141;
		public static final int loading_7=0x7f020142;
		public static final int location_b_icon=0x7f020143;
		public static final int location_icon=0x7f020144;
		public static final int location_msg=0x7f020145;
		public static final int login_error_icon=0x7f020146;
		public static final int logo_uidemo=0x7f020147;
		public static final int main_bottom_item_bg=0x7f020148;
		public static final int message=0x7f020149;
		public static final int message_b_icon=0x7f02014a;
		public static final int messenger_bubble_large_blue=0x7f02014b;
		public static final int messenger_bubble_large_white=0x7f02014c;
		public static final int messenger_bubble_small_blue=0x7f02014d;
		public static final int messenger_bubble_small_white=0x7f02014e;
		public static final int messenger_button_blue_bg_round=0x7f02014f;
		public static final int messenger_button_blue_bg_selector=0x7f020150;
		public static final int messenger_button_send_round_shadow=0x7f020151;
		public static final int messenger_button_white_bg_round=0x7f020152;
		public static final int messenger_button_white_bg_selector=0x7f020153;
		public static final int midpoparea_bk=0x7f020154;
		public static final int mini_avatar_shadow=0x7f020155;
		public static final int mm_listitem=0x7f020156;
		public static final int mm_listitem_disable=0x7f020157;
		public static final int mm_listitem_grey=0x7f020158;
		public static final int mm_listitem_grey_normal=0x7f020159;
		public static final int mm_listitem_pressed=0x7f02015a;
		public static final int mm_listitem_simple=0x7f02015b;
		public static final int mm_title_act_btn=0x7f02015c;
		public static final int mm_title_act_btn_normal=0x7f02015d;
		public static final int mm_title_act_btn_pressed=0x7f02015e;
		public static final int mm_title_add_contact=0x7f02015f;
		public static final int mm_title_back=0x7f020160;
		public static final int mm_title_remove=0x7f020161;
		public static final int mode_driving=0x7f020162;
		public static final int mode_driving_focused=0x7f020163;
		public static final int mode_driving_off=0x7f020164;
		public static final int mode_driving_on=0x7f020165;
		public static final int mode_transit=0x7f020166;
		public static final int mode_transit_focused=0x7f020167;
		public static final int mode_transit_off=0x7f020168;
		public static final int mode_transit_on=0x7f020169;
		public static final int mode_walk=0x7f02016a;
		public static final int mode_walk_focused=0x7f02016b;
		public static final int mode_walk_off=0x7f02016c;
		public static final int mode_walk_on=0x7f02016d;
		public static final int msg_state_fail_resend=0x7f02016e;
		public static final int msg_state_fail_resend_pressed=0x7f02016f;
		public static final int msg_state_failed_resend=0x7f020170;
		public static final int my_coupon_icon=0x7f020171;
		public static final int my_record_icon=0x7f020172;
		public static final int my_service_icon=0x7f020173;
		public static final int mycoupon_tab_center_btn=0x7f020174;
		public static final int mycoupon_tab_center_btn_pressed=0x7f020175;
		public static final int mycoupon_tab_left_btn=0x7f020176;
		public static final int mycoupon_tab_left_btn_pressed=0x7f020177;
		public static final int mycoupon_tab_right_btn=0x7f020178;
		public static final int mycoupon_tab_right_btn_pressed=0x7f020179;
		public static final int new_friends_icon=0x7f02017a;
		public static final int next=0x7f02017b;
		public static final int next_disable=0x7f02017c;
		public static final int nocar_icon=0x7f02017d;
		public static final int nopoparea_bk=0x7f02017e;
		public static final int nosend=0x7f02017f;
		public static final int notice_icon=0x7f020180;
		public static final int off=0x7f020181;
		public static final int ok_icon=0x7f020182;
		public static final int on=0x7f020183;
		public static final int open_icon=0x7f020184;
		public static final int open_layout_icon=0x7f020185;
		public static final int order_icon=0x7f020186;
		public static final int page00=0x7f020187;
		public static final int page01=0x7f020188;
		public static final int part_leftpoparea=0x7f020189;
		public static final int part_rightpoparea=0x7f02018a;
		public static final int phone_icon=0x7f02018b;
		public static final int photo_icon=0x7f02018c;
		public static final int photogrid_list_selector=0x7f02018d;
		public static final int position_icon=0x7f02018e;
		public static final int praise_icon=0x7f02018f;
		public static final int preferential_icon=0x7f020190;
		public static final int preferential_noshadow_icon=0x7f020191;
		public static final int prev=0x7f020192;
		public static final int prev_disable=0x7f020193;
		public static final int produce_logo1=0x7f020194;
		public static final int progressdrawable=0x7f020195;
		public static final int qrcode_icon=0x7f020196;
		public static final int recommend_icon=0x7f020197;
		public static final int record_animate_01=0x7f020198;
		public static final int record_animate_02=0x7f020199;
		public static final int record_animate_03=0x7f02019a;
		public static final int record_animate_04=0x7f02019b;
		public static final int record_animate_05=0x7f02019c;
		public static final int record_animate_06=0x7f02019d;
		public static final int record_animate_07=0x7f02019e;
		public static final int record_animate_08=0x7f02019f;
		public static final int record_animate_09=0x7f0201a0;
		public static final int record_animate_10=0x7f0201a1;
		public static final int record_animate_11=0x7f0201a2;
		public static final int record_animate_12=0x7f0201a3;
		public static final int record_animate_13=0x7f0201a4;
		public static final int record_animate_14=0x7f0201a5;
		public static final int recording_hint_bg=0x7f0201a6;
		public static final int recording_text_hint_bg=0x7f0201a7;
		public static final int rectangle_edittext1=0x7f0201a8;
		public static final int red_circle=0x7f0201a9;
		public static final int refit_btn=0x7f0201aa;
		public static final int refit_btn_bk=0x7f0201ab;
		public static final int refit_btn_noline_bk=0x7f0201ac;
		public static final int refit_btn_noline_main_bk=0x7f0201ad;
		public static final int refit_btn_selected_bk=0x7f0201ae;
		public static final int repair_btn=0x7f0201af;
		public static final int repair_btn_bk=0x7f0201b0;
		public static final int repair_btn_noline_bk=0x7f0201b1;
		public static final int repair_btn_noline_main_bk=0x7f0201b2;
		public static final int repair_btn_selected_bk=0x7f0201b3;
		public static final int right_arrow_icon=0x7f0201b4;
		public static final int rightpoparea_bk=0x7f0201b5;
		public static final int roominfo_add_btn=0x7f0201b6;
		public static final int roominfo_add_btn_normal=0x7f0201b7;
		public static final int roominfo_add_btn_pressed=0x7f0201b8;
		public static final int rounded_brand_txt_bg=0x7f0201b9;
		public static final int rounded_brand_txt_bg_no=0x7f0201ba;
		public static final int rounded_edittext1=0x7f0201bb;
		public static final int rounded_main_btn_bg=0x7f0201bc;
		public static final int rounded_merchant_level=0x7f0201bd;
		public static final int rounded_nocar=0x7f0201be;
		public static final int rounded_top_edittext1=0x7f0201bf;
		public static final int rounded_tuijian_txt_bg=0x7f0201c0;
		public static final int sale_expire_icon=0x7f0201c1;
		public static final int sale_na_icon=0x7f0201c2;
		public static final int scan_icon=0x7f0201c3;
		public static final int seabar_input=0x7f0201c4;
		public static final int search_bar_btn=0x7f0201c5;
		public static final int search_bar_button_background_normal=0x7f0201c6;
		public static final int search_bar_button_background_pressed=0x7f0201c7;
		public static final int search_bar_icon_normal=0x7f0201c8;
		public static final int search_clear=0x7f0201c9;
		public static final int search_clear_normal=0x7f0201ca;
		public static final int search_clear_pressed=0x7f0201cb;
		public static final int search_icon=0x7f0201cc;
		public static final int search_plate_global=0x7f0201cd;
		public static final int seekbar_define_style=0x7f0201ce;
		public static final int seekbar_thumb=0x7f0201cf;
		public static final int selected_icon=0x7f0201d0;
		public static final int service_icon=0x7f0201d1;
		public static final int service_noselect=0x7f0201d2;
		public static final int service_noshadow_icon=0x7f0201d3;
		public static final int service_noshadow_icon2=0x7f0201d4;
		public static final int service_selected_icon=0x7f0201d5;
		public static final int servicelist_icon=0x7f0201d6;
		public static final int setting_icon=0x7f0201d7;
		public static final int settings_normal=0x7f0201d8;
		public static final int settings_selected=0x7f0201d9;
		public static final int shake_umeng_socialize_close=0x7f0201da;
		public static final int shake_umeng_socialize_close_button_style=0x7f0201db;
		public static final int shake_umeng_socialize_close_pressed=0x7f0201dc;
		public static final int shake_umeng_socialize_edittext_corner=0x7f0201dd;
		public static final int shake_umeng_socialize_imgview_border=0x7f0201de;
		public static final int shake_umeng_socialize_preview_edit_corners_style=0x7f0201df;
		public static final int shake_umeng_socialize_shake_layout_corner=0x7f0201e0;
		public static final int shake_umeng_socialize_share_btn_style=0x7f0201e1;
		public static final int share_icon=0x7f0201e2;
		public static final int share_selector=0x7f0201e3;
		public static final int show_head_toast_bg=0x7f0201e4;
		public static final int sidebar_background_pressed=0x7f0201e5;
		public static final int sift_icon=0x7f0201e6;
		public static final int signin_local_gallry=0x7f0201e7;
		public static final int slider_icon=0x7f0201e8;
		public static final int slidetab_bg_press=0x7f0201e9;
		public static final int smiley_add_btn=0x7f0201ea;
		public static final int smiley_add_btn_nor=0x7f0201eb;
		public static final int smiley_add_btn_pressed=0x7f0201ec;
		public static final int smiley_minus_btn=0x7f0201ed;
		public static final int smiley_minus_btn_nor=0x7f0201ee;
		public static final int smiley_minus_btn_pressed=0x7f0201ef;
		public static final int spinner_small=0x7f0201f0;
		public static final int spinner_small1=0x7f0201f1;
		public static final int spinner_small_01_black=0x7f0201f2;
		public static final int spinner_small_01_black1=0x7f0201f3;
		public static final int spinner_small_02_black=0x7f0201f4;
		public static final int spinner_small_02_black1=0x7f0201f5;
		public static final int spinner_small_03_black=0x7f0201f6;
		public static final int spinner_small_03_black1=0x7f0201f7;
		public static final int spinner_small_04_black=0x7f0201f8;
		public static final int spinner_small_04_black1=0x7f0201f9;
		public static final int spinner_small_05_black=0x7f0201fa;
		public static final int spinner_small_05_black1=0x7f0201fb;
		public static final int spinner_small_06_black=0x7f0201fc;
		public static final int spinner_small_06_black1=0x7f0201fd;
		public static final int spinner_small_07_black=0x7f0201fe;
		public static final int spinner_small_07_black1=0x7f0201ff;
		public static final int spinner_small_08_black=0x7f020200;
		public static final int spinner_small_08_black1=0x7f020201;
		public static final int star_halfstuff_icon=0x7f020202;
		public static final int star_icon=0x7f020203;
		public static final int star_nostuff_icon=0x7f020204;
		public static final int star_selected_icon=0x7f020205;
		public static final int star_stuff_icon=0x7f020206;
		public static final int store_icon=0x7f020207;
		public static final int store_noshadow_icon=0x7f020208;
		public static final int subtract_g_icon=0x7f020209;
		public static final int subtract_o_icon=0x7f02020a;
		public static final int support_icon=0x7f02020b;
		public static final int supported_icon=0x7f02020c;
		public static final int tab_chat_bg=0x7f02020d;
		public static final int tab_contact_list_bg=0x7f02020e;
		public static final int tab_setting_bg=0x7f02020f;
		public static final int tab_unread_bg=0x7f020210;
		public static final int tabbar_bk=0x7f020211;
		public static final int takephote_icon=0x7f020212;
		public static final int task_need_wait=0x7f020213;
		public static final int tech_default_pic=0x7f020214;
		public static final int technician_noshadow_icon=0x7f020215;
		public static final int tel_icon=0x7f020216;
		public static final int text_bg=0x7f0202cd;
		public static final int text_input=0x7f020217;
		public static final int text_search=0x7f020218;
		public static final int text_search_default=0x7f020219;
		public static final int text_search_pressed=0x7f02021a;
		public static final int text_search_selected=0x7f02021b;
		public static final int time_icon=0x7f02021c;
		public static final int timestampe_bg=0x7f02021d;
		public static final int tire_btn=0x7f02021e;
		public static final int tire_btn_bk=0x7f02021f;
		public static final int tire_btn_noline_bk=0x7f020220;
		public static final int tire_btn_noline_main_bk=0x7f020221;
		public static final int tire_btn_selected_bk=0x7f020222;
		public static final int to_group_details_normal=0x7f020223;
		public static final int top_bg2=0x7f020224;
		public static final int top_search_bg=0x7f020225;
		public static final int transparent_color=0x7f0202ce;
		public static final int type_select_btn=0x7f020226;
		public static final int type_select_btn_nor=0x7f020227;
		public static final int type_select_btn_pressed=0x7f020228;
		public static final int umeng_socialize_action_back=0x7f020229;
		public static final int umeng_socialize_action_back_normal=0x7f02022a;
		public static final int umeng_socialize_action_back_selected=0x7f02022b;
		public static final int umeng_socialize_action_like=0x7f02022c;
		public static final int umeng_socialize_action_personal_icon=0x7f02022d;
		public static final int umeng_socialize_action_personal_normal=0x7f02022e;
		public static final int umeng_socialize_action_personal_selected=0x7f02022f;
		public static final int umeng_socialize_action_share_icon=0x7f020230;
		public static final int umeng_socialize_action_share_normal=0x7f020231;
		public static final int umeng_socialize_action_share_selected=0x7f020232;
		public static final int umeng_socialize_action_unlike=0x7f020233;
		public static final int umeng_socialize_actionbar_bg=0x7f020234;
		public static final int umeng_socialize_at_button=0x7f020235;
		public static final int umeng_socialize_at_normal=0x7f020236;
		public static final int umeng_socialize_at_selected=0x7f020237;
		public static final int umeng_socialize_bind_bg=0x7f020238;
		public static final int umeng_socialize_button_blue=0x7f020239;
		public static final int umeng_socialize_button_grey=0x7f02023a;
		public static final int umeng_socialize_button_grey_blue = 2130838075;
		public static final int umeng_socialize_button_login = 2130838076;
		public static final int umeng_socialize_button_login_normal = 2130838077;
		public static final int umeng_socialize_button_login_pressed = 2130838078;
		public static final int umeng_socialize_button_red = 2130838079;
		public static final int umeng_socialize_button_red_blue = 2130838080;
		public static final int umeng_socialize_button_white = 2130838081;
		public static final int umeng_socialize_button_white_blue = 2130838082;
		public static final int umeng_socialize_checked = 2130838083;
		public static final int umeng_socialize_comment_bg = 2130838084;
		public static final int umeng_socialize_comment_icon = 2130838085;
		public static final int umeng_socialize_comment_item_bg_shape = 2130838086;
		public static final int umeng_socialize_comment_normal = 2130838087;
		public static final int umeng_socialize_comment_selected = 2130838088;
		public static final int umeng_socialize_commnet_header_bg = 2130838089;
		public static final int umeng_socialize_default_avatar = 2130838090;
		public static final int umeng_socialize_divider_line = 2130838091;
		public static final int umeng_socialize_douban_off = 2130838092;
		public static final int umeng_socialize_douban_on = 2130838093;
		public static final int umeng_socialize_evernote = 2130838094;
		public static final int umeng_socialize_evernote_gray = 2130838095;
		public static final int umeng_socialize_facebook = 2130838096;
		public static final int umeng_socialize_facebook_close = 2130838097;
		public static final int umeng_socialize_facebook_off = 2130838098;
		public static final int umeng_socialize_fetch_image = 2130838099;
		public static final int umeng_socialize_fetch_location_disabled = 2130838100;
		public static final int umeng_socialize_flickr = 2130838101;
		public static final int umeng_socialize_flickr_gray = 2130838102;
		public static final int umeng_socialize_follow_check = 2130838103;
		public static final int umeng_socialize_follow_off = 2130838104;
		public static final int umeng_socialize_follow_on = 2130838105;
		public static final int umeng_socialize_foursquare = 2130838106;
		public static final int umeng_socialize_foursquare_gray = 2130838107;
		public static final int umeng_socialize_gmail_off = 2130838108;
		public static final int umeng_socialize_gmail_on = 2130838109;
		public static final int umeng_socialize_google = 2130838110;
		public static final int umeng_socialize_instagram_off = 2130838111;
		public static final int umeng_socialize_instagram_on = 2130838112;
		public static final int umeng_socialize_kakao = 2130838113;
		public static final int umeng_socialize_kakao_gray = 2130838114;
		public static final int umeng_socialize_laiwang = 2130838115;
		public static final int umeng_socialize_laiwang_dynamic = 2130838116;
		public static final int umeng_socialize_laiwang_dynamic_gray = 2130838117;
		public static final int umeng_socialize_laiwang_gray = 2130838118;
		public static final int umeng_socialize_light_bar_bg = 2130838119;
		public static final int umeng_socialize_light_bar_bg_pad = 2130838120;
		public static final int umeng_socialize_line = 2130838121;
		public static final int umeng_socialize_line_gray = 2130838122;
		public static final int umeng_socialize_linkedin = 2130838123;
		public static final int umeng_socialize_linkedin_gray = 2130838124;
		public static final int umeng_socialize_location_grey = 2130838125;
		public static final int umeng_socialize_location_ic = 2130838126;
		public static final int umeng_socialize_location_mark = 2130838127;
		public static final int umeng_socialize_location_off = 2130838128;
		public static final int umeng_socialize_location_on = 2130838129;
		public static final int umeng_socialize_nav_bar_bg = 2130838130;
		public static final int umeng_socialize_nav_bar_bg_pad = 2130838131;
		public static final int umeng_socialize_oauth_check = 2130838132;
		public static final int umeng_socialize_oauth_check_off = 2130838133;
		public static final int umeng_socialize_oauth_check_on = 2130838134;
		public static final int umeng_socialize_pinterest = 2130838135;
		public static final int umeng_socialize_pinterest_gray = 2130838136;
		public static final int umeng_socialize_pocket = 2130838137;
		public static final int umeng_socialize_pocket_gray = 2130838138;
		public static final int umeng_socialize_pulltorefresh_arrow = 2130838139;
		public static final int umeng_socialize_pv = 2130838140;
		public static final int umeng_socialize_qq_off = 2130838141;
		public static final int umeng_socialize_qq_on = 2130838142;
		public static final int umeng_socialize_qzone_off = 2130838143;
		public static final int umeng_socialize_qzone_on = 2130838144;
		public static final int umeng_socialize_refersh = 2130838145;
		public static final int umeng_socialize_renren_off = 2130838146;
		public static final int umeng_socialize_renren_on = 2130838147;
		public static final int umeng_socialize_search_icon = 2130838148;
		public static final int umeng_socialize_shape_solid_black = 2130838149;
		public static final int umeng_socialize_shape_solid_grey = 2130838150;
		public static final int umeng_socialize_share_music = 2130838151;
		public static final int umeng_socialize_share_pic = 2130838152;
		public static final int umeng_socialize_share_to_button = 2130838153;
		public static final int umeng_socialize_share_transparent_corner = 2130838154;
		public static final int umeng_socialize_share_video = 2130838155;
		public static final int umeng_socialize_shareboard_item_background = 2130838156;
		public static final int umeng_socialize_sidebar_normal = 2130838157;
		public static final int umeng_socialize_sidebar_selected = 2130838158;
		public static final int umeng_socialize_sidebar_selector = 2130838159;
		public static final int umeng_socialize_sina_off = 2130838160;
		public static final int umeng_socialize_sina_on = 2130838161;
		public static final int umeng_socialize_sms_off = 2130838162;
		public static final int umeng_socialize_sms_on = 2130838163;
		public static final int umeng_socialize_switchimage_choose = 2130838164;
		public static final int umeng_socialize_switchimage_unchoose = 2130838165;
		public static final int umeng_socialize_title_back_bt = 2130838166;
		public static final int umeng_socialize_title_back_bt_normal = 2130838167;
		public static final int umeng_socialize_title_back_bt_selected = 2130838168;
		public static final int umeng_socialize_title_right_bt = 2130838169;
		public static final int umeng_socialize_title_right_bt_normal = 2130838170;
		public static final int umeng_socialize_title_right_bt_selected = 2130838171;
		public static final int umeng_socialize_title_tab_button_left = 2130838172;
		public static final int umeng_socialize_title_tab_button_right = 2130838173;
		public static final int umeng_socialize_title_tab_left_normal = 2130838174;
		public static final int umeng_socialize_title_tab_left_pressed = 2130838175;
		public static final int umeng_socialize_title_tab_right_normal = 2130838176;
		public static final int umeng_socialize_title_tab_right_pressed = 2130838177;
		public static final int umeng_socialize_tumblr = 2130838178;
		public static final int umeng_socialize_tumblr_gray = 2130838179;
		public static final int umeng_socialize_twitter = 2130838180;
		public static final int umeng_socialize_tx_off = 2130838181;
		public static final int umeng_socialize_tx_on = 2130838182;
		public static final int umeng_socialize_wechat = 2130838183;
		public static final int umeng_socialize_wechat_gray = 2130838184;
		public static final int umeng_socialize_whatsapp = 2130838185;
		public static final int umeng_socialize_whatsapp_gray = 2130838186;
		public static final int umeng_socialize_window_shadow_pad = 2130838187;
		public static final int umeng_socialize_wxcircle = 2130838188;
		public static final int umeng_socialize_wxcircle_gray = 2130838189;
		public static final int umeng_socialize_x_button = 2130838190;
		public static final int umeng_socialize_yixin = 2130838191;
		public static final int umeng_socialize_yixin_circle = 2130838192;
		public static final int umeng_socialize_yixin_circle_gray = 2130838193;
		public static final int umeng_socialize_yixin_gray = 2130838194;
		public static final int umeng_socialize_ynote = 2130838195;
		public static final int umeng_socialize_ynote_gray = 2130838196;
		public static final int video_download_btn_nor = 2130838197;
		public static final int video_play_btn_small_nor = 2130838198;
		public static final int video_recorder_start_btn = 2130838199;
		public static final int video_recorder_stop_btn = 2130838200;
		public static final int voice_unread = 2130838201;
		public static final int wash_btn = 2130838202;
		public static final int wash_btn_bk = 2130838203;
		public static final int wash_btn_noline_bk = 2130838204;
		public static final int wash_btn_noline_main_bk = 2130838205;
		public static final int wash_btn_selected_bk = 2130838206;
		public static final int weixin_logo = 2130838207;
		public static final int wellcome1 = 2130838208;
		public static final int wellcome2 = 2130838209;
		public static final int wellcome3 = 2130838210;
		public static final int wellcome4 = 2130838211;
		public static final int wellcome5 = 2130838212;
		public static final int wheel_bg = 2130838213;
		public static final int wheel_val = 2130838214;
		public static final int white_drawable = 2130838223;
		public static final int zhifubao_logo = 2130838215;
		public static final int zhifubao_web_logo = 2130838216;
	}
	public static final class attr {
		public static final int circularProgressBarStyle = 2130771968;
		public static final int com_facebook_auxiliary_view_position = 2130771986;
		public static final int com_facebook_confirm_logout = 2130771988;
		public static final int com_facebook_foreground_color = 2130771982;
		public static final int com_facebook_horizontal_alignment = 2130771987;
		public static final int com_facebook_is_cropped = 2130771993;
		public static final int com_facebook_login_text = 2130771989;
		public static final int com_facebook_logout_text = 2130771990;
		public static final int com_facebook_object_id = 2130771983;
		public static final int com_facebook_object_type = 2130771984;
		public static final int com_facebook_preset_size = 2130771992;
		public static final int com_facebook_style = 2130771985;
		public static final int com_facebook_tooltip_mode = 2130771991;
		public static final int horizontalSpacing = 2130771969;
		public static final int layout_breakLine = 2130771971;
		public static final int layout_horizontalSpacing = 2130771972;
		public static final int marker_progress = 2130771975;
		public static final int marker_visible = 2130771979;
		public static final int progress = 2130771974;
		public static final int progress_background_color = 2130771977;
		public static final int progress_color = 2130771976;
		public static final int roundHeight = 2130771981;
		public static final int roundWidth = 2130771980;
		public static final int stroke_width = 2130771973;
		public static final int thumb_visible = 2130771978;
		public static final int verticalSpacing = 2130771970;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 2131165184;
		public static final int activity_vertical_margin = 2131165185;
		public static final int alphabet_size = 2131165186;
		public static final int call_button_padding_left = 2131165187;
		public static final int call_button_padding_right = 2131165188;
		public static final int call_button_padding_vertical = 2131165189;
		public static final int com_facebook_likeboxcountview_border_radius = 2131165190;
		public static final int com_facebook_likeboxcountview_border_width = 2131165191;
		public static final int com_facebook_likeboxcountview_caret_height = 2131165192;
		public static final int com_facebook_likeboxcountview_caret_width = 2131165193;
		public static final int com_facebook_likeboxcountview_text_padding = 2131165194;
		public static final int com_facebook_likeboxcountview_text_size = 2131165195;
		public static final int com_facebook_likeview_edge_padding = 2131165196;
		public static final int com_facebook_likeview_internal_padding = 2131165197;
		public static final int com_facebook_likeview_text_size = 2131165198;
		public static final int com_facebook_profilepictureview_preset_size_large = 2131165199;
		public static final int com_facebook_profilepictureview_preset_size_normal = 2131165200;
		public static final int com_facebook_profilepictureview_preset_size_small = 2131165201;
		public static final int com_facebook_share_button_compound_drawable_padding = 2131165202;
		public static final int com_facebook_share_button_padding_bottom = 2131165203;
		public static final int com_facebook_share_button_padding_left = 2131165204;
		public static final int com_facebook_share_button_padding_right = 2131165205;
		public static final int com_facebook_share_button_padding_top = 2131165206;
		public static final int com_facebook_share_button_text_size = 2131165207;
		public static final int com_facebook_tooltip_horizontal_padding = 2131165208;
		public static final int field_margin_right = 2131165209;
		public static final int field_textsize = 2131165210;
		public static final int footer_height = 2131165211;
		public static final int footer_padding = 2131165212;
		public static final int galary_height = 2131165213;
		public static final int header_height = 2131165214;
		public static final int height_row_weixin = 2131165215;
		public static final int height_top_bar = 2131165216;
		public static final int home_part_view_height = 2131165217;
		public static final int image_thumbnail_size = 2131165218;
		public static final int image_thumbnail_spacing = 2131165219;
		public static final int img_coupon_height = 2131165220;
		public static final int img_coupon_width = 2131165221;
		public static final int img_height2 = 2131165222;
		public static final int img_width = 2131165223;
		public static final int img_width2 = 2131165224;
		public static final int layout_item_height = 2131165225;
		public static final int margin_chat_activity = 2131165226;
		public static final int padding_search_bar = 2131165227;
		public static final int part_cart_item_margin = 2131165228;
		public static final int sidebar_text_size = 2131165229;
		public static final int size_avatar = 2131165230;
		public static final int tec_brand_txt_height = 2131165231;
		public static final int tec_brand_txt_width = 2131165232;
		public static final int umeng_socialize_pad_window_height = 2131165233;
		public static final int umeng_socialize_pad_window_width = 2131165234;
	}
	public static final class array {
		public static final int ItemArray1 = 2131230720;
		public static final int ItemArray12 = 2131230721;
		public static final int ItemArray13 = 2131230722;
		public static final int ItemArray2 = 2131230723;
		public static final int ItemArray3 = 2131230724;
		public static final int area_name = 2131230725;
		public static final int class_name = 2131230726;
		public static final int default_name = 2131230727;
		public static final int default_name2 = 2131230728;
		public static final int default_name21 = 2131230729;
		public static final int default_name3 = 2131230730;
		public static final int part_class = 2131230731;
		public static final int part_default = 2131230732;
		public static final int recommend_maintain = 2131230733;
		public static final int search_category = 2131230734;
		public static final int service_type = 2131230735;
		public static final int tec_default_name = 2131230736;
		public static final int time_array = 2131230737;
		public static final int week_array = 2131230738;
	}
	public static final class color {
		public static final int a = 2131296256;
		public static final int bg_main_color = 2131296257;
		public static final int black = 2131296258;
		public static final int blue = 2131296259;
		public static final int bottom_bar_normal_bg = 2131296260;
		public static final int bottom_text_color_normal = 2131296261;
		public static final int btn_blue_normal = 2131296262;
		public static final int btn_blue_pressed = 2131296263;
		public static final int btn_gray_normal = 2131296264;
		public static final int btn_gray_pressed = 2131296265;
		public static final int btn_gray_pressed_status = 2131296266;
		public static final int btn_green_noraml = 2131296267;
		public static final int btn_green_pressed = 2131296268;
		public static final int btn_login_normal = 2131296269;
		public static final int btn_login_pressed = 2131296270;
		public static final int btn_logout_normal = 2131296271;
		public static final int btn_logout_pressed = 2131296272;
		public static final int btn_pressed_green_solid = 2131296273;
		public static final int btn_register_normal = 2131296274;
		public static final int btn_register_pressed = 2131296275;
		public static final int btn_white_normal = 2131296276;
		public static final int btn_white_pressed = 2131296277;
		public static final int com_facebook_blue = 2131296278;
		public static final int com_facebook_button_background_color = 2131296279;
		public static final int com_facebook_button_background_color_disabled = 2131296280;
		public static final int com_facebook_button_background_color_pressed = 2131296281;
		public static final int com_facebook_button_like_background_color_selected = 2131296282;
		public static final int com_facebook_button_login_silver_background_color = 2131296283;
		public static final int com_facebook_button_login_silver_background_color_pressed = 2131296284;
		public static final int com_facebook_button_send_background_color = 2131296285;
		public static final int com_facebook_button_send_background_color_pressed = 2131296286;
		public static final int com_facebook_likeboxcountview_border_color = 2131296287;
		public static final int com_facebook_likeboxcountview_text_color = 2131296288;
		public static final int com_facebook_likeview_text_color = 2131296289;
		public static final int com_facebook_share_button_text_color = 2131296290;
		public static final int common_bg = 2131296291;
		public static final int common_bottom_bar_normal_bg = 2131296292;
		public static final int common_bottom_bar_selected_bg = 2131296293;
		public static final int common_botton_bar_blue = 2131296294;
		public static final int common_top_bar_blue = 2131296295;
		public static final int contents_text = 2131296296;
		public static final int divider_list = 2131296297;
		public static final int division_line = 2131296298;
		public static final int encode_view = 2131296299;
		public static final int error_item_color = 2131296300;
		public static final int face_bg = 2131296301;
		public static final int gray_normal = 2131296302;
		public static final int gray_pressed = 2131296303;
		public static final int green = 2131296304;
		public static final int grey_division_line = 2131296305;
		public static final int grey_ligth = 2131296306;
		public static final int grid_state_focused = 2131296307;
		public static final int grid_state_pressed = 2131296308;
		public static final int help_button_view = 2131296309;
		public static final int help_view = 2131296310;
		public static final int hui = 2131296311;
		public static final int light_blue = 2131296312;
		public static final int lst_item = 2131296313;
		public static final int ma = 2131296314;
		public static final int main_botton_text_color = 2131296357;
		public static final int orange = 2131296315;
		public static final int possible_result_points = 2131296316;
		public static final int red = 2131296317;
		public static final int result_image_border = 2131296318;
		public static final int result_minor_text = 2131296319;
		public static final int result_points = 2131296320;
		public static final int result_text = 2131296321;
		public static final int result_view = 2131296322;
		public static final int sbc_header_text = 2131296323;
		public static final int sbc_header_view = 2131296324;
		public static final int sbc_layout_view = 2131296325;
		public static final int sbc_list_item = 2131296326;
		public static final int sbc_page_number_text = 2131296327;
		public static final int sbc_snippet_text = 2131296328;
		public static final int seekbar_bg = 2131296329;
		public static final int share_text = 2131296330;
		public static final int share_view = 2131296331;
		public static final int status_text = 2131296332;
		public static final int status_view = 2131296333;
		public static final int top_bar_normal_bg = 2131296334;
		public static final int transparent = 2131296335;
		public static final int tuijian_txt_color = 2131296336;
		public static final int txt_grey_ligth = 2131296337;
		public static final int umeng_socialize_color_group = 2131296338;
		public static final int umeng_socialize_comments_bg = 2131296339;
		public static final int umeng_socialize_divider = 2131296340;
		public static final int umeng_socialize_edit_bg = 2131296341;
		public static final int umeng_socialize_grid_divider_line = 2131296342;
		public static final int umeng_socialize_list_item_bgcolor = 2131296343;
		public static final int umeng_socialize_list_item_textcolor = 2131296344;
		public static final int umeng_socialize_text_friends_list = 2131296345;
		public static final int umeng_socialize_text_share_content = 2131296346;
		public static final int umeng_socialize_text_time = 2131296347;
		public static final int umeng_socialize_text_title = 2131296348;
		public static final int umeng_socialize_text_ucenter = 2131296349;
		public static final int umeng_socialize_ucenter_bg = 2131296350;
		public static final int viewfinder_frame = 2131296351;
		public static final int viewfinder_laser = 2131296352;
		public static final int viewfinder_mask = 2131296353;
		public static final int white = 2131296354;
		public static final int yellow = 2131296355;
		public static final int zheng = 2131296356;
	}
	public static final class anim {
		public static final int fade_in = 2130968576;
		public static final int fade_out = 2130968577;
		public static final int head_in = 2130968578;
		public static final int head_out = 2130968579;
		public static final int hold = 2130968580;
		public static final int item_remove_anim = 2130968581;
		public static final int loading = 2130968582;
		public static final int push_bottom_in = 2130968583;
		public static final int push_bottom_out = 2130968584;
		public static final int push_in = 2130968585;
		public static final int push_left_in = 2130968586;
		public static final int push_left_out = 2130968587;
		public static final int push_out = 2130968588;
		public static final int push_right_in = 2130968589;
		public static final int push_right_out = 2130968590;
		public static final int push_top_in = 2130968591;
		public static final int push_top_in2 = 2130968592;
		public static final int push_top_out = 2130968593;
		public static final int push_top_out2 = 2130968594;
		public static final int shake_umeng_socialize_cycle_5 = 2130968595;
		public static final int shake_umeng_socialize_dlg_alpha = 2130968596;
		public static final int shake_umeng_socialize_dlg_scale = 2130968597;
		public static final int shake_umeng_socialize_edit_anim = 2130968598;
		public static final int shake_umeng_socialize_imageview_rotate = 2130968599;
		public static final int shake_umeng_socialize_scrshot_dlg = 2130968600;
		public static final int slide_in_from_left = 2130968601;
		public static final int slide_in_from_right = 2130968602;
		public static final int slide_out_to_left = 2130968603;
		public static final int slide_out_to_right = 2130968604;
		public static final int umeng_socialize_fade_in = 2130968605;
		public static final int umeng_socialize_fade_out = 2130968606;
		public static final int umeng_socialize_shareboard_animation_in = 2130968607;
		public static final int umeng_socialize_shareboard_animation_out = 2130968608;
		public static final int umeng_socialize_slide_in_from_bottom = 2130968609;
		public static final int umeng_socialize_slide_out_from_bottom = 2130968610;
		public static final int voice_from_icon = 2130968611;
		public static final int voice_to_icon = 2130968612;
	}
}
