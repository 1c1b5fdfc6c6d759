package au.com.talvirio.myPersonalAssistant;

public final class R {
    public static final class array {
        public static final int screenModeConfig=0x7f050000;
        public static final int screenModeValueConfig=0x7f050001;
    }
    public static final class attr {
        public static final int max=0x7f010000;
        public static final int summary=0x7f010002;
        public static final int title=0x7f010001;
        public static final int unit=0x7f010003;
    }
    public static final class color {
        public static final int solid_blue=0x7f060001;
        public static final int solid_green=0x7f060002;
        public static final int solid_red=0x7f060000;
        public static final int solid_yellow=0x7f060003;
    }
    public static final class drawable {
        public static final int blue=0x7f020009;
        public static final int bt_pa_focused=0x7f020000;
        public static final int bt_pa_normal=0x7f020001;
        public static final int bt_pa_pressed=0x7f020002;
        public static final int btn_service_image=0x7f020003;
        public static final int btn_service_state=0x7f020004;
        public static final int green=0x7f02000a;
        public static final int ic_stat_notify=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int new_icon=0x7f020007;
        public static final int red=0x7f020008;
        public static final int screen_background_black=0x7f02000c;
        public static final int translucent_background=0x7f02000d;
        public static final int transparent_background=0x7f02000e;
        public static final int yellow=0x7f02000b;
    }
    public static final class id {
        public static final int getStatusID=0x7f070003;
        public static final int goPreferenceID=0x7f070002;
        public static final int infoBox=0x7f070004;
        public static final int pawidget_frame=0x7f070005;
        public static final int runServiceID=0x7f070001;
        public static final int seek=0x7f070006;
        public static final int seekBarPreference=0x7f070000;
        public static final int seekbar=0x7f070009;
        public static final int seekbar_summary=0x7f07000a;
        public static final int seekbar_title=0x7f070008;
        public static final int summary=0x7f070007;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int pawidget=0x7f030001;
        public static final int preference_default=0x7f030002;
        public static final int seekbar=0x7f030003;
        public static final int seekbar_preference=0x7f030004;
    }
    public static final class string {
        public static final int addressListernerKey=0x7f080035;
        public static final int addressListernerSummary=0x7f080037;
        public static final int addressListernerTitle=0x7f080036;
        public static final int app_desc=0x7f080003;
        public static final int app_name=0x7f080002;
        public static final int applicationSetting=0x7f08000d;
        public static final int autoRunKey=0x7f08000e;
        public static final int autoRunSummary=0x7f080010;
        public static final int autoRunTitle=0x7f08000f;
        public static final int btConfigDefault=0x7f08005a;
        public static final int btConfigKey=0x7f080057;
        public static final int btConfigSummary=0x7f080059;
        public static final int btConfigTitle=0x7f080058;
        public static final int btListernerKey=0x7f08003e;
        public static final int btListernerSummary=0x7f080040;
        public static final int btListernerTitle=0x7f08003f;
        public static final int checkStatus=0x7f080006;
        public static final int compConfig=0x7f080050;
        public static final int compListerner=0x7f080025;
        public static final int compLoadCurrent=0x7f08006f;
        public static final int compPrefKey=0x7f08001f;
        public static final int compPrefName=0x7f080020;
        public static final int compPrefSummary=0x7f080021;
        public static final int connMobileAvaListernerKey=0x7f08004a;
        public static final int connMobileAvaListernerSummary=0x7f08004c;
        public static final int connMobileAvaListernerTitle=0x7f08004b;
        public static final int connMobileEnableConfigKey=0x7f080061;
        public static final int connMobileEnableConfigSummary=0x7f080063;
        public static final int connMobileEnableConfigTitle=0x7f080062;
        public static final int connMobileEstedListernerKey=0x7f08004d;
        public static final int connMobileEstedListernerSummary=0x7f08004f;
        public static final int connMobileEstedListernerTitle=0x7f08004e;
        public static final int connSyncConfigKey=0x7f08005b;
        public static final int connSyncConfigSummary=0x7f08005d;
        public static final int connSyncConfigTitle=0x7f08005c;
        public static final int connThreeGAvaListernerKey=0x7f080044;
        public static final int connThreeGAvaListernerSummary=0x7f080046;
        public static final int connThreeGAvaListernerTitle=0x7f080045;
        public static final int connThreeGEnableConfigKey=0x7f08005e;
        public static final int connThreeGEnableConfigSummary=0x7f080060;
        public static final int connThreeGEnableConfigTitle=0x7f08005f;
        public static final int connThreeGEstedListernerKey=0x7f080047;
        public static final int connThreeGEstedListernerSummary=0x7f080049;
        public static final int connThreeGEstedListernerTitle=0x7f080048;
        public static final int getStatus=0x7f08000a;
        public static final int goPreference=0x7f08001e;
        public static final int gpsConfigKey=0x7f080054;
        public static final int gpsConfigSummary=0x7f080056;
        public static final int gpsConfigTitle=0x7f080055;
        public static final int initializeService=0x7f080005;
        public static final int isInternetEnabledKey=0x7f080014;
        public static final int isInternetEnabledSummary=0x7f080016;
        public static final int isInternetEnabledTitie=0x7f080015;
        public static final int locateListernerKey=0x7f080032;
        public static final int locateListernerSummary=0x7f080034;
        public static final int locateListernerTitle=0x7f080033;
        public static final int locationDistanceListernerKey=0x7f08003b;
        public static final int locationDistanceListernerSummary=0x7f08003d;
        public static final int locationDistanceListernerTitle=0x7f08003c;
        public static final int locationListernerKey=0x7f080038;
        public static final int locationListernerSummary=0x7f08003a;
        public static final int locationListernerTitle=0x7f080039;
        public static final int newPref=0x7f08001a;
        public static final int newPrefSummary=0x7f08001c;
        public static final int newPrefTitle=0x7f08001b;
        public static final int notificationEnableKey=0x7f080011;
        public static final int notificationEnableSummary=0x7f080013;
        public static final int notificationEnableTitie=0x7f080012;
        public static final int prefDeletedKey=0x7f080023;
        public static final int prefDialogTitle=0x7f080022;
        public static final int prefEdit=0x7f08000c;
        public static final int prefEnabled=0x7f08000b;
        public static final int prefEnabledKey=0x7f080024;
        public static final int prefNameList=0x7f080009;
        public static final int preferencesList=0x7f08001d;
        public static final int runService=0x7f080007;
        public static final int screenBrightConfigDefault=0x7f08006a;
        public static final int screenBrightConfigKey=0x7f080067;
        public static final int screenBrightConfigSummary=0x7f080069;
        public static final int screenBrightConfigTitle=0x7f080068;
        public static final int screenModeConfigDefault=0x7f08006e;
        public static final int screenModeConfigKey=0x7f08006b;
        public static final int screenModeConfigSummary=0x7f08006d;
        public static final int screenModeConfigTitle=0x7f08006c;
        public static final int serviceName=0x7f080004;
        public static final int sleepSecondsKey=0x7f080017;
        public static final int sleepSecondsSummary=0x7f080019;
        public static final int sleepSecondsTitle=0x7f080018;
        public static final int stopService=0x7f080008;
        public static final int threeGListernerKey=0x7f080041;
        public static final int threeGListernerSummary=0x7f080043;
        public static final int threeGListernerTitle=0x7f080042;
        public static final int toggleServiceIntent=0x7f080001;
        public static final int volumnConfigKey=0x7f080064;
        public static final int volumnConfigSummary=0x7f080066;
        public static final int volumnConfigTitle=0x7f080065;
        public static final int widgetRefreshIntent=0x7f080000;
        public static final int wifiAvaListernerKey=0x7f08002f;
        public static final int wifiAvaListernerSummary=0x7f080031;
        public static final int wifiAvaListernerTitle=0x7f080030;
        public static final int wifiEnableConfigKey=0x7f080051;
        public static final int wifiEnableConfigSummary=0x7f080053;
        public static final int wifiEnableConfigTitle=0x7f080052;
        public static final int wifiEnableListernerKey=0x7f080029;
        public static final int wifiEnableListernerSummary=0x7f08002b;
        public static final int wifiEnableListernerTitle=0x7f08002a;
        public static final int wifiListernerKey=0x7f080026;
        public static final int wifiListernerSummary=0x7f080028;
        public static final int wifiListernerTitle=0x7f080027;
        public static final int wifiSSIDListernerKey=0x7f08002c;
        public static final int wifiSSIDListernerSummary=0x7f08002e;
        public static final int wifiSSIDListernerTitle=0x7f08002d;
    }
    public static final class style {
        public static final int Theme=0x7f090000;
        public static final int Theme_Translucent=0x7f090002;
        public static final int Theme_Transparent=0x7f090003;
        public static final int Theme_Wallpaper=0x7f090001;
    }
    public static final class styleable {
        public static final int[] SeekBarPreference={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int SeekBarPreference_max=0;
        public static final int SeekBarPreference_summary=2;
        public static final int SeekBarPreference_title=1;
        public static final int SeekBarPreference_unit=3;
    }
    public static final class xml {
        public static final int pawidget_info=0x7f040000;
    }
}
