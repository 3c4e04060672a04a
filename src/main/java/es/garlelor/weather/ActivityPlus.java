/*
 * Shows the premium upgrade screen, choosing one of several sections from the premium flag,
 * billing readiness and the active store. onResume hides every section, then premium users see
 * only the enabled section and unready billing shows only the not-supported section. For Google or
 * Samsung, the "weather_plus" and "weather_plus_yearly" catalog entries decide which price buttons
 * appear; with neither entry, not-supported is shown instead. The two stores differ only in the
 * view shown and the click listeners attached.
 */
package es.garlelor.weather;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.billing.BaseWeatherActivity;
import app.billing.IconPackBilling;
import app.billing.PlusClickListener;
import app.billing.PlusPurchaseClickListener;
import app.billing.PlusYearlyClickListener;
import app.core.BillingManager;

import java.util.ArrayList;
import java.util.List;

public class ActivityPlus extends BaseWeatherActivity {
    public IconPackBilling billing;
    public View notSupportedSection, plusEnabledSection, upgradeSection, upgradeGoogleView, upgradeSamsungView;
    public static final int DEFAULT_STATE = 0;
    public Button monthlyGoogleButton, yearlyGoogleButton, monthlySamsungButton, yearlySamsungButton;
    /**
     * Every section that onResume toggles, kept together so all can be hidden before one is
     * chosen.
     */
    public List<View> allViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plus);
        WidgetUtils.getPrefs(this);
        billing = WidgetUtils.getUpdater(this);

        notSupportedSection = findViewById(R.id.plus_not_supported_section);
        plusEnabledSection = findViewById(R.id.plus_enabled);
        upgradeSection = findViewById(R.id.plus_upgrade);
        upgradeGoogleView = findViewById(R.id.plus_upgrade_google);
        upgradeSamsungView = findViewById(R.id.plus_upgrade_samsung);

        allViews = new ArrayList<View>() {{
            add(upgradeSection);
            add(upgradeGoogleView);
            add(upgradeSamsungView);
            add(notSupportedSection);
            add(plusEnabledSection);
        }};

        monthlyGoogleButton = findViewById(R.id.btn_monthly_google);
        monthlySamsungButton = findViewById(R.id.btn_monthly_samsung);
        yearlyGoogleButton = findViewById(R.id.btn_yearly_google);
        yearlySamsungButton = findViewById(R.id.btn_yearly_samsung);

        findViewById(R.id.linkPlayStore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.linkSamsungApps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hiding first is needed because onResume runs again on each return, and a section shown
        // earlier must not stay visible after the state changes.
        for(final View v : allViews)
            v.setVisibility(View.GONE);

        // If the user is already premium, only the enabled section is shown
        if(WidgetUtils.isPremium(this)) {
            plusEnabledSection.setVisibility(View.VISIBLE);
            return;
        }
        // Billing that is not ready for a non-premium user shows only the not-supported section.
        if(!billing.isReady()) {
            showNotSupported();
            return;
        }

        // Billing available: Show the data of the purchase that unlocks this feature
        if(billing.getStore() == BillingManager.Store.Google) {
            // Either product may be missing from the catalog; each button appears only for a
            // product that exists, and the other is hidden.
            BillingManager.ProductEntry monthly = billing.catalog.get("weather_plus");
            BillingManager.ProductEntry yearly = billing.catalog.get("weather_plus_yearly");

            if(!billing.isReady() || (monthly == null && yearly == null)) {
                logMessage("Google billing unavailable or monthly and yearly are null -- no billing available.");
                showNotSupported();
                return;
            }

            upgradeSection.setVisibility(View.VISIBLE); // Show the upgrade info
            upgradeGoogleView.setVisibility(View.VISIBLE); // Show the Google info
            if(monthly != null) {
                monthlyGoogleButton.setVisibility(View.VISIBLE);
                // Button text is the store price, a space, then the localized per-month string.
                monthlyGoogleButton.setText(String.format("%s %s", monthly.getPrice(), getString(R.string.per_month)));
                // Both Google buttons use one listener class, told the product by index: 0 for
                // monthly, 1 for yearly.
                monthlyGoogleButton.setOnClickListener(new PlusPurchaseClickListener(this, 0));
            } else monthlyGoogleButton.setVisibility(View.GONE);
            if(yearly != null) {
                yearlyGoogleButton.setVisibility(View.VISIBLE);
                yearlyGoogleButton.setText(String.format("%s %s", yearly.getPrice(), getString(R.string.per_year)));
                yearlyGoogleButton.setOnClickListener(new PlusPurchaseClickListener(this, 1));
            } else yearlyGoogleButton.setVisibility(View.GONE);
        } else if(billing.getStore() == BillingManager.Store.Samsung) {
            BillingManager.ProductEntry monthly = billing.catalog.get("weather_plus");
            BillingManager.ProductEntry yearly = billing.catalog.get("weather_plus_yearly");

            if(!billing.isReady() || (monthly == null && yearly == null)) {
                logMessage("Samsung billing unavailable or monthly and yearly are null -- no billing available.");
                showNotSupported();
                return;
            }

            upgradeSection.setVisibility(View.VISIBLE); // Show the upgrade info
            upgradeSamsungView.setVisibility(View.VISIBLE); // Show the Samsung info
            if(monthly != null) {
                monthlySamsungButton.setVisibility(View.VISIBLE);
                monthlySamsungButton.setText(String.format("%s %s", monthly.getPrice(), getString(R.string.per_month)));
                monthlySamsungButton.setOnClickListener(new PlusClickListener(this));
            } else monthlySamsungButton.setVisibility(View.GONE);
            if(yearly != null) {
                yearlySamsungButton.setVisibility(View.VISIBLE);
                yearlySamsungButton.setText(String.format("%s %s", yearly.getPrice(), getString(R.string.per_year)));
                yearlySamsungButton.setOnClickListener(new PlusYearlyClickListener(this));
            } else yearlySamsungButton.setVisibility(View.GONE);
        }
    }

    /**
     * Callers return right after this, so it is the only visible section.
     */
    public void showNotSupported() {
        notSupportedSection.setVisibility(View.VISIBLE);
    }
}
