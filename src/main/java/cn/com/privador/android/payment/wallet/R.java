package cn.com.privador.android.payment.wallet;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int activity_background=0x7f050004;
        public static final int button_background=0x7f050003;
        public static final int button_text_color=0x7f050005;
        public static final int common_hightlight_text_color=0x7f050007;
        public static final int common_text_color=0x7f050006;
        public static final int common_text_hint_color=0x7f050008;
        public static final int diliver_color=0x7f05000e;
        public static final int edittext_background_color=0x7f050009;
        public static final int edittext_frame_color=0x7f05000a;
        public static final int edittext_frame_focus_color=0x7f05000b;
        public static final int frame_color=0x7f050000;
        public static final int g666666=0x7f05000f;
        public static final int title_bar_background_color=0x7f050001;
        public static final int title_bar_text_color=0x7f050002;
        public static final int transparent=0x7f05000d;
        public static final int white_color=0x7f05000c;
    }
    public static final class drawable {
        public static final int agree=0x7f020000;
        public static final int app_titlebar_backbtn=0x7f020001;
        public static final int arrow_down=0x7f020002;
        public static final int arrow_right=0x7f020003;
        public static final int back=0x7f020004;
        public static final int back_focus=0x7f020005;
        public static final int button=0x7f020006;
        public static final int button_confirm_selector=0x7f020007;
        public static final int button_small_gray=0x7f020008;
        public static final int button_small_green=0x7f020009;
        public static final int checkcode_button_selector=0x7f02000a;
        public static final int click_text_background_selector=0x7f02000b;
        public static final int click_text_selector=0x7f02000c;
        public static final int edittext_frame_selector=0x7f02000d;
        public static final int ic_launcher=0x7f02000e;
        public static final int key_delete_icon=0x7f02000f;
        public static final int lock_down=0x7f020010;
        public static final int lock_up=0x7f020011;
        public static final int more_prompt_box_bg=0x7f020012;
        public static final int password_bg=0x7f020013;
        public static final int prompt=0x7f020014;
        public static final int rectangle_bg=0x7f020015;
        public static final int secret_input_item_selector=0x7f020016;
        public static final int tick=0x7f020017;
    }
    public static final class id {
        public static final int amount_text=0x7f08000f;
        public static final int app_left_view=0x7f080027;
        public static final int app_right_view=0x7f080029;
        public static final int app_title_text=0x7f080028;
        public static final int bankcard_no_edittext=0x7f080000;
        public static final int cancel_btn=0x7f080017;
        public static final int certificate_no_edittext=0x7f080008;
        public static final int certificate_type_edittext=0x7f080007;
        public static final int checkcode_button=0x7f080004;
        public static final int checkcode_edittext=0x7f080003;
        public static final int content_layout=0x7f080020;
        public static final int dialog_button_cancel=0x7f080021;
        public static final int dialog_button_confirm=0x7f080022;
        public static final int dialog_title_image=0x7f08001e;
        public static final int dialog_title_text=0x7f08001f;
        public static final int editText1=0x7f08002a;
        public static final int imageview=0x7f08001d;
        public static final int inputkeys=0x7f080019;
        public static final int key_lab=0x7f080024;
        public static final int listview=0x7f08001b;
        public static final int main_layout=0x7f080026;
        public static final int message=0x7f080023;
        public static final int name_edittext=0x7f080006;
        public static final int new_password_again_edittext=0x7f08000c;
        public static final int new_password_edittext=0x7f08000b;
        public static final int num_delete_btn=0x7f080025;
        public static final int number1=0x7f080011;
        public static final int number2=0x7f080012;
        public static final int number3=0x7f080013;
        public static final int number4=0x7f080014;
        public static final int number5=0x7f080015;
        public static final int number6=0x7f080016;
        public static final int old_password_edittext=0x7f08000a;
        public static final int password_again_edittext=0x7f08000e;
        public static final int password_change_text=0x7f08001a;
        public static final int password_edittext=0x7f08000d;
        public static final int pay_btn=0x7f080018;
        public static final int pay_method=0x7f080010;
        public static final int pay_method_text=0x7f08001c;
        public static final int phone_number_edittext=0x7f080009;
        public static final int phonenumber_text=0x7f080002;
        public static final int submit_btn=0x7f080001;
        public static final int user_protocol_text=0x7f080005;
    }
    public static final class layout {
        public static final int activity_add_bankcard_stepone=0x7f030000;
        public static final int activity_add_bankcard_stepthree=0x7f030001;
        public static final int activity_add_bankcard_steptwo=0x7f030002;
        public static final int activity_password_change=0x7f030003;
        public static final int activity_password_setting=0x7f030004;
        public static final int activity_pay=0x7f030005;
        public static final int activity_setting=0x7f030006;
        public static final int activity_setting_paymethod=0x7f030007;
        public static final int activity_setting_paymethod_item=0x7f030008;
        public static final int com_basedialog_layout=0x7f030009;
        public static final int com_textdialog_layout=0x7f03000a;
        public static final int secretinput_item=0x7f03000b;
        public static final int title_bar_layout=0x7f03000c;
    }
    public static final class raw {
        public static final int config=0x7f040000;
    }
    public static final class string {
        public static final int add_bankcard_success=0x7f060038;
        public static final int agree_user_agreement=0x7f060019;
        public static final int app_alert=0x7f060007;
        public static final int app_name=0x7f060000;
        public static final int back=0x7f060005;
        public static final int band_your_bankcard_please=0x7f06000b;
        public static final int bankcard_no=0x7f060009;
        public static final int bankcard_no_error=0x7f060032;
        public static final int cancel=0x7f060003;
        public static final int cancel_pay=0x7f060039;
        public static final int certificate_no=0x7f060011;
        public static final int certificate_no_error=0x7f060035;
        public static final int certificate_type=0x7f06000f;
        public static final int certificate_type_empty=0x7f060034;
        public static final int check_code_error=0x7f060037;
        public static final int choose_pay_method=0x7f06002d;
        public static final int confirm=0x7f060002;
        public static final int confirm_again=0x7f06001e;
        public static final int get_verification_code_again=0x7f060018;
        public static final int name=0x7f06000d;
        public static final int name_empty=0x7f060033;
        public static final int network_data_error=0x7f06002c;
        public static final int network_error=0x7f06002b;
        public static final int new_password=0x7f060025;
        public static final int new_password_again=0x7f060028;
        public static final int new_password_again_error=0x7f060029;
        public static final int new_password_error=0x7f060026;
        public static final int next_step=0x7f060001;
        public static final int no_bankcard=0x7f06000c;
        public static final int ok=0x7f060004;
        public static final int old_password=0x7f060023;
        public static final int old_password_error=0x7f060024;
        public static final int password=0x7f06001c;
        public static final int password_change=0x7f060021;
        public static final int password_change_success=0x7f060022;
        public static final int password_error=0x7f06001d;
        public static final int password_setting=0x7f06001a;
        public static final int password_setting_success=0x7f06001b;
        public static final int pay=0x7f060006;
        public static final int pay_success=0x7f060008;
        public static final int phone_error=0x7f060036;
        public static final int phone_number=0x7f060013;
        public static final int putin_new_password=0x7f060027;
        public static final int putin_new_password_again=0x7f06002a;
        public static final int putin_password=0x7f06001f;
        public static final int putin_password_again=0x7f060020;
        public static final int title_add_bankcard=0x7f06002e;
        public static final int title_password_change=0x7f060030;
        public static final int title_pay_default_setting=0x7f06002f;
        public static final int title_setting=0x7f060031;
        public static final int verification_code=0x7f060015;
        public static final int verification_code_send=0x7f060016;
        public static final int verification_code_send_success=0x7f060017;
        public static final int your_bankcard_no=0x7f06000a;
        public static final int your_certificate_no=0x7f060012;
        public static final int your_certificate_type=0x7f060010;
        public static final int your_name=0x7f06000e;
        public static final int your_phone_number=0x7f060014;
    }
    public static final class style {
        public static final int dialog_style=0x7f070001;
        public static final int edit_text_style_common=0x7f070000;
    }
}
