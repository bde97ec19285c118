package com.evletec;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int click_anim = 2130771992;

        private anim() {
        }
    }

    public static final class color {
        public static final int accent = 2131034137;
        public static final int black = 2131034146;
        public static final int bottom_navstate = 2131034147;
        public static final int colorAccent = 2131034166;
        public static final int colorPrimary = 2131034167;
        public static final int colorPrimaryDark = 2131034168;
        public static final int divider = 2131034222;
        public static final int green = 2131034227;
        public static final int loginBkColor = 2131034230;
        public static final int primary = 2131034887;
        public static final int primaryTextColor = 2131034888;
        public static final int primary_dark = 2131034889;
        public static final int primary_light = 2131034892;
        public static final int primary_text = 2131034895;
        public static final int red = 2131034900;
        public static final int removeUpdate = 2131034901;
        public static final int secondary_text = 2131034904;
        public static final int startUpdate = 2131034909;
        public static final int tab_strip = 2131034916;
        public static final int text = 2131034917;
        public static final int white = 2131034933;
        public static final int whiteCardColor = 2131034934;
        public static final int whiteTextColor = 2131034935;
        public static final int yellow = 2131034936;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099729;
        public static final int activity_vertical_margin = 2131099730;
        public static final int fab_margin = 2131099796;
        public static final int headerTextSize = 2131099800;
        public static final int loginCardRadius = 2131099811;
        public static final int loginViewsMargin = 2131099812;
        public static final int newsMoreTextSize = 2131100436;
        public static final int signup_text_margin_top = 2131100452;
        public static final int tab_indicator_height = 2131100453;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int buttonstyle = 2131165314;
        public static final int callback = 2131165315;
        public static final int check = 2131165316;
        public static final int circle_background_green = 2131165317;
        public static final int circle_background_red = 2131165318;
        public static final int circular_shape = 2131165319;
        public static final int circular_shape_orange = 2131165320;
        public static final int edittext_border = 2131165345;
        public static final int gradientbackground = 2131165348;
        public static final int ic_baseline_add_24 = 2131165350;
        public static final int ic_baseline_home_24 = 2131165351;
        public static final int ic_baseline_more_24 = 2131165352;
        public static final int ic_baseline_person_24 = 2131165353;
        public static final int ic_baseline_play_24 = 2131165354;
        public static final int ic_baseline_search_24 = 2131165355;
        public static final int ic_baseline_settings_24 = 2131165356;
        public static final int ic_call_accept = 2131165357;
        public static final int ic_call_reject = 2131165364;
        public static final int ic_cancel = 2131165365;
        public static final int ic_launcher = 2131165369;
        public static final int ic_launcher_background = 2131165370;
        public static final int ic_launcher_foreground = 2131165371;
        public static final int ic_login_bk = 2131165372;
        public static final int ic_logout = 2131165373;
        public static final int ll = 2131165386;
        public static final int login_button_bk = 2131165387;
        public static final int login_shape_bk = 2131165388;
        public static final int logo = 2131165389;
        public static final int navigation = 2131165448;
        public static final int phone = 2131165463;
        public static final int push_button = 2131165464;
        public static final int push_button_1 = 2131165465;
        public static final int telephone_call = 2131165475;
        public static final int wa = 2131165479;
        public static final int whatsapp = 2131165480;
        public static final int evletec = 2131165481;

        private drawable() {
        }
    }

    public static final class id {
        public static final int acceptButton = 2131230735;
        public static final int activity_login_otp = 2131230788;
        public static final int activity_main = 2131230789;
        public static final int back_ll = 2131230810;
        public static final int backgroundImage = 2131230811;
        public static final int body = 2131230817;
        public static final int bottomAppBar = 2131230820;
        public static final int bottomNavigationView = 2131230821;
        public static final int btnAnswer = 2131230828;
        public static final int btnDecline = 2131230829;
        public static final int btn_id = 2131230830;
        public static final int btn_id_progress = 2131230831;
        public static final int btn_login_password = 2131230832;
        public static final int btn_resend_otp = 2131230833;
        public static final int btn_send_otp = 2131230834;
        public static final int btn_verify_otp = 2131230835;
        public static final int buttonLogout = 2131230836;
        public static final int call = 2131230842;
        public static final int callButton = 2131230843;
        public static final int callLabel = 2131230844;
        public static final int callType = 2131230845;
        public static final int callerName = 2131230846;
        public static final int callerPhoto = 2131230847;
        public static final int cancel_btn = 2131230848;
        public static final int controlLayout = 2131230873;
        public static final int detailsPanel = 2131230893;
        public static final int end_time_recycle = 2131230920;
        public static final int expiryDate = 2131230927;
        public static final int fab = 2131230928;
        public static final int home = 2131230963;
        public static final int icon = 2131230967;
        public static final int idIVCourseImage = 2131230970;
        public static final int idTVCourseName = 2131230971;
        public static final int idTVCourseRating = 2131230972;
        public static final int imageView = 2131230977;
        public static final int l1 = 2131230986;
        public static final int licenceNumber = 2131230992;
        public static final int linear_layout = 2131230997;
        public static final int localTime = 2131231001;
        public static final int location_updates_result = 2131231002;
        public static final int logo_id = 2131231003;
        public static final int map = 2131231006;
        public static final int message = 2131231032;
        public static final int myPayemntsList = 2131231067;
        public static final int myRidesList = 2131231068;
        public static final int name = 2131231069;
        public static final int ok_btn = 2131231085;
        public static final int otpVerifyCode = 2131231101;
        public static final int parent = 2131231106;
        public static final int passengerText = 2131231110;
        public static final int password = 2131231111;
        public static final int payments = 2131231115;
        public static final int phoneNumber = 2131231118;
        public static final int photo = 2131231119;
        public static final int profile = 2131231125;
        public static final int profile_image = 2131231126;
        public static final int rebooking_back_button_ll = 2131231132;
        public static final int recharge = 2131231133;
        public static final int referredBy = 2131231135;
        public static final int rejectButton = 2131231136;
        public static final int remove_location_updates_button = 2131231137;
        public static final int remove_updates_button = 2131231138;
        public static final int request_location_updates_button = 2131231140;
        public static final int request_status = 2131231141;
        public static final int request_updates_button = 2131231142;
        public static final int riderName = 2131231144;
        public static final int rides = 2131231145;
        public static final int startMap = 2131231206;
        public static final int subsMessage = 2131231216;
        public static final int subsMessageLayout = 2131231217;
        public static final int subscStatus = 2131231218;
        public static final int title = 2131231252;
        public static final int toolbar = 2131231256;
        public static final int username = 2131231276;
        public static final int validTill = 2131231277;
        public static final int vehicleNumber = 2131231278;
        public static final int vehicleType = 2131231279;
        public static final int webView = 2131231287;
        public static final int whatsapp = 2131231288;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_contacts = 2131427356;
        public static final int activity_login = 2131427357;
        public static final int activity_login_otp = 2131427358;
        public static final int activity_login_otp_verify = 2131427359;
        public static final int activity_main = 2131427360;
        public static final int activity_maps = 2131427361;
        public static final int activity_openloaction = 2131427362;
        public static final int activity_openloaction1 = 2131427363;
        public static final int activity_openloaction_orig = 2131427364;
        public static final int activity_web = 2131427365;
        public static final int content_main = 2131427368;
        public static final int driverequest_dialog = 2131427385;
        public static final int incoming_call = 2131427388;
        public static final int incoming_call_activity = 2131427389;
        public static final int layout_otp = 2131427390;
        public static final int layout_otp_verify = 2131427391;
        public static final int layout_register = 2131427392;
        public static final int mypayments_layout = 2131427444;
        public static final int myrides_layout = 2131427445;
        public static final int notification = 2131427446;
        public static final int paymentinfo_card_layout = 2131427453;
        public static final int rideinfo_card_layout = 2131427454;
        public static final int splash = 2131427460;

        private layout() {
        }
    }

    public static final class menu {
        public static final int bottom_nav_menu = 2131558400;
        public static final int menu_main = 2131558401;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int audio = 2131755008;
        public static final int bell = 2131755009;
        public static final int ring = 2131755010;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_id = 2131820574;
        public static final int app_name = 2131820575;
        public static final int default_web_client_id = 2131820613;
        public static final int gcm_defaultSenderId = 2131820623;
        public static final int google_api_key = 2131820624;
        public static final int google_app_id = 2131820625;
        public static final int google_crash_reporting_api_key = 2131820626;
        public static final int google_maps_key = 2131820627;
        public static final int google_storage_bucket = 2131820628;
        public static final int hello_blank_fragment = 2131820629;
        public static final int launch_activity = 2131820633;
        public static final int location_updated = 2131820634;
        public static final int login = 2131820635;
        public static final int login_email_hint = 2131820636;
        public static final int login_otp_phone = 2131820637;
        public static final int login_password = 2131820638;
        public static final int login_password_hint = 2131820639;
        public static final int login_signup_hint = 2131820640;
        public static final int login_username = 2131820641;
        public static final int menu_1 = 2131820680;
        public static final int menu_2 = 2131820681;
        public static final int menu_3 = 2131820682;
        public static final int menu_4 = 2131820683;
        public static final int menu_5 = 2131820684;
        public static final int ok = 2131820747;
        public static final int permission_denied_explanation = 2131820753;
        public static final int permission_rationale = 2131820754;
        public static final int project_id = 2131820755;
        public static final int register = 2131820756;
        public static final int remove_location_updates = 2131820757;
        public static final int remove_updates = 2131820758;
        public static final int request_location_updates = 2131820759;
        public static final int request_updates = 2131820760;
        public static final int settings = 2131820765;
        public static final int show_location = 2131820766;
        public static final int signup_login_hint = 2131820769;
        public static final int tab_1 = 2131820771;
        public static final int tab_2 = 2131820772;
        public static final int tab_3 = 2131820773;
        public static final int tab_4 = 2131820774;
        public static final int tab_5 = 2131820775;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131886091;
        public static final int AppTheme_AppBarOverlay = 2131886092;
        public static final int AppTheme_Base = 2131886093;
        public static final int AppTheme_NoActionBar = 2131886094;
        public static final int AppTheme_PopupOverlay = 2131886095;
        public static final int Theme_Fab_Bottom_app_bar = 2131886637;
        public static final int headerText = 2131887219;
        public static final int headerTextPrimary = 2131887220;
        public static final int linearParent = 2131887221;
        public static final int loginButton = 2131887222;
        public static final int loginCard = 2131887223;
        public static final int loginParent = 2131887224;
        public static final int modifiedEditText = 2131887225;
        public static final int modifiedEditTextWhite = 2131887226;
        public static final int parent = 2131887227;
        public static final int viewParent = 2131887228;

        private style() {
        }
    }

}
