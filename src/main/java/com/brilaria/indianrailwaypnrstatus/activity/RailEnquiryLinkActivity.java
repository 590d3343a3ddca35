/*
 * Shows a menu of railway rule pages and train lists, and opens each entry in
 * RailEnquiryWebviewActivity. Each entry passes two string resources to that activity: a link
 * under "extra_link" and a title under "extra_link_title". onCreate inflates the layout, keeps the
 * activity as mContext and fills the bottom banner through AppUtils.setAdsView. viewClickHandler
 * dispatches on the tapped view's id. The back entry closes the screen and the info entry shows a
 * help dialog instead of opening a page.
 */
package com.brilaria.indianrailwaypnrstatus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;

public class RailEnquiryLinkActivity extends Activity {

    /**
     * Set to the activity itself in onCreate and cleared in onDestroy; every click branch reads
     * resources and builds intents through it.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rail_enquiry_link);
        mContext = this;

        // Runs after setContentView, because initBannerAds looks up bottom_ads_view in the
        // inflated layout.
        initBannerAds();
    }

    private void initBannerAds() {
        RelativeLayout bottomAdsView = (RelativeLayout) findViewById(R.id.bottom_ads_view);
        // The banner unit id comes from AdsProvider.getBannerId1 and is read on every onCreate, so
        // a recreated activity asks for it again.
        AppUtils.setAdsView(this, bottomAdsView, AdsProvider.getBannerId1(mContext));
    }

    /**
     * Public with one View parameter, the signature Android needs for a handler named in a
     * layout's onClick attribute; the branch taken depends only on the view id.
     */
    public void viewClickHandler(View view) {
        switch (view.getId()) {
            case R.id.back_view:
                // Closes this screen only; no result is returned to the caller.
                finish();
                break;

            case R.id.info_view:
                // Shows a static help dialog with the how_to_use_info title and the
                // links_form_info body; nothing is launched.
                AppUtils.showAlertDialog(mContext, getString(R.string.how_to_use_info), getString(R.string.links_form_info));
                break;

            // Every case from here to the default follows one pattern: a new intent for
            // RailEnquiryWebviewActivity carrying a link resource and its matching title resource,
            // started at once.
            case R.id.reservation_rules_view:
                Intent resByclassReservationINtent = new Intent(mContext, RailEnquiryWebviewActivity.class);
                // The link string goes under "extra_link", the key the web view screen must read
                // to know which page to load.
                resByclassReservationINtent.putExtra("extra_link", mContext.getResources().getString(R.string.reservation_rules_link));
                // The title is sent separately under "extra_link_title", so the web view screen
                // can label the page without parsing the link.
                resByclassReservationINtent.putExtra("extra_link_title", mContext.getResources().getString(R.string.reservation_rules));
                // Started without finish(), so pressing back in the web view returns to this menu.
                startActivity(resByclassReservationINtent);
                break;

            // For example, tapping refund_rules_view sends refund_rules_link as the link and
            // refund_rules as the title.
            case R.id.refund_rules_view:
                Intent refundRulesIntent = new Intent(mContext, RailEnquiryWebviewActivity.class);
                refundRulesIntent.putExtra("extra_link", mContext.getResources().getString(R.string.refund_rules_link));
                refundRulesIntent.putExtra("extra_link_title", mContext.getResources().getString(R.string.refund_rules));
                startActivity(refundRulesIntent);
                break;

            case R.id.luggage_rule_view:
                Intent lugggaeIntent = new Intent(mContext, RailEnquiryWebviewActivity.class);
                lugggaeIntent.putExtra("extra_link", mContext.getResources().getString(R.string.luggage_rule_link));
                lugggaeIntent.putExtra("extra_link_title", mContext.getResources().getString(R.string.luggage_rule));
                startActivity(lugggaeIntent);
                break;

            case R.id.other_rules_view:
                Intent otherRulesIntent = new Intent(mContext, RailEnquiryWebviewActivity.class);
                otherRulesIntent.putExtra("extra_link", mContext.getResources().getString(R.string.other_rules_link));
                otherRulesIntent.putExtra("extra_link_title", mContext.getResources().getString(R.string.other_rules));
                startActivity(otherRulesIntent);
                break;

            case R.id.rail_info_view:
                Intent railinfoIntent = new Intent(mContext, RailEnquiryWebviewActivity.class);
                railinfoIntent.putExtra("extra_link", mContext.getResources().getString(R.string.rail_info_link));
                railinfoIntent.putExtra("extra_link_title", mContext.getResources().getString(R.string.rail_info));
                startActivity(railinfoIntent);
                break;

            case R.id.tatkal_scheme_view:
                Intent tatkalRulesIntent = new Intent(mContext, RailEnquiryWebviewActivity.class);
                tatkalRulesIntent.putExtra("extra_link", mContext.getResources().getString(R.string.tatkal_scheme_link));
                tatkalRulesIntent.putExtra("extra_link_title", mContext.getResources().getString(R.string.tatkal_scheme));
                startActivity(tatkalRulesIntent);
                break;

            // The train-list entries below use the same two keys as the rule pages, so the web
            // view screen handles rules and lists the same way.
            case R.id.special_trn_list_view:
                Intent specialIntent = new Intent(mContext, RailEnquiryWebviewActivity.class);
                specialIntent.putExtra("extra_link", mContext.getResources().getString(R.string.special_trn_list_link));
                specialIntent.putExtra("extra_link_title", mContext.getResources().getString(R.string.special_trn_list));
                startActivity(specialIntent);
                break;

            // This case id has no _view suffix, unlike its neighbours, and must match the id used
            // in the layout exactly.
            case R.id.mail_express_trn_list:
                Intent mailexIntent = new Intent(mContext, RailEnquiryWebviewActivity.class);
                mailexIntent.putExtra("extra_link", mContext.getResources().getString(R.string.mail_express_trn_list_link));
                mailexIntent.putExtra("extra_link_title", mContext.getResources().getString(R.string.mail_express_trn_list));
                startActivity(mailexIntent);
                break;

            case R.id.luxury_train_view:
                Intent luxIntent = new Intent(mContext, RailEnquiryWebviewActivity.class);
                luxIntent.putExtra("extra_link", mContext.getResources().getString(R.string.luxury_train_link));
                luxIntent.putExtra("extra_link_title", mContext.getResources().getString(R.string.luxury_train));
                startActivity(luxIntent);
                break;

            case R.id.rajdhani_trn_list_view:
                Intent railIntent = new Intent(mContext, RailEnquiryWebviewActivity.class);
                railIntent.putExtra("extra_link", mContext.getResources().getString(R.string.rajdhani_trn_list_link));
                railIntent.putExtra("extra_link_title", mContext.getResources().getString(R.string.rajdhani_trn_list));
                startActivity(railIntent);
                break;

            case R.id.shatabdi_trn_list_view:
                Intent shatIntent = new Intent(mContext, RailEnquiryWebviewActivity.class);
                shatIntent.putExtra("extra_link", mContext.getResources().getString(R.string.shatabdi_trn_list_link));
                shatIntent.putExtra("extra_link_title", mContext.getResources().getString(R.string.shatabdi_trn_list));
                startActivity(shatIntent);
                break;

            case R.id.garibrath_trn_list_view:
                Intent gariIntent = new Intent(mContext, RailEnquiryWebviewActivity.class);
                gariIntent.putExtra("extra_link", mContext.getResources().getString(R.string.garibrath_trn_list_link));
                gariIntent.putExtra("extra_link_title", mContext.getResources().getString(R.string.garibrath_trn_list));
                startActivity(gariIntent);
                break;

            case R.id.duronto_trn_list_view:
                Intent duroIntent = new Intent(mContext, RailEnquiryWebviewActivity.class);
                duroIntent.putExtra("extra_link", mContext.getResources().getString(R.string.duronto_trn_list_link));
                duroIntent.putExtra("extra_link_title", mContext.getResources().getString(R.string.duronto_trn_list));
                startActivity(duroIntent);
                break;

            case R.id.tourist_trn_list_view:
                Intent tourIntent = new Intent(mContext, RailEnquiryWebviewActivity.class);
                tourIntent.putExtra("extra_link", mContext.getResources().getString(R.string.tourist_trn_list_link));
                tourIntent.putExtra("extra_link_title", mContext.getResources().getString(R.string.tourist_trn_list));
                startActivity(tourIntent);
                break;

            case R.id.hill_trains_view:
                Intent hilltrainIntent = new Intent(mContext, RailEnquiryWebviewActivity.class);
                hilltrainIntent.putExtra("extra_link", mContext.getResources().getString(R.string.hill_trains_link));
                hilltrainIntent.putExtra("extra_link_title", mContext.getResources().getString(R.string.hill_trains));
                startActivity(hilltrainIntent);
                break;

            case R.id.international_tourist_view:
                Intent internatIntent = new Intent(mContext, RailEnquiryWebviewActivity.class);
                internatIntent.putExtra("extra_link", mContext.getResources().getString(R.string.international_tourist_link));
                internatIntent.putExtra("extra_link_title", mContext.getResources().getString(R.string.international_tourist));
                startActivity(internatIntent);
                break;

            // Quota and class code tables also open as web pages through the same two extras.
            case R.id.quota_code_view:
                Intent quotacodeIntent = new Intent(mContext, RailEnquiryWebviewActivity.class);
                quotacodeIntent.putExtra("extra_link", mContext.getResources().getString(R.string.quota_code_link));
                quotacodeIntent.putExtra("extra_link_title", mContext.getResources().getString(R.string.quota_code));
                startActivity(quotacodeIntent);
                break;

            case R.id.class_code_view:
                Intent classcodeIntent = new Intent(mContext, RailEnquiryWebviewActivity.class);
                classcodeIntent.putExtra("extra_link", mContext.getResources().getString(R.string.class_code_link));
                classcodeIntent.putExtra("extra_link_title", mContext.getResources().getString(R.string.class_code));
                startActivity(classcodeIntent);
                break;

            // Any other id, such as a view with no matching case, is ignored.
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // mContext is set in onCreate, so on a normal lifecycle this branch runs and drops the
        // reference before the framework teardown.
        if (mContext != null) {
            mContext = null;
            super.onDestroy();
        }
    }
}
