/*
 * Confirms a placed order by showing the order id it was given, and sends the user back to the
 * home page. It reads customer_id and order_id from the launching intent, and both the button and
 * the back key start HomePage with the customer id and FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.elvano.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvano.HomePage;
import com.elvano.R;

public class SuccessOrder extends ActionBarActivity {
    String strCustomerID, orderID;
    TextView txtOrderID;
    Button backToHome;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirmed_order);
        //getting the value from previous intent used in back button to home.
        Bundle bundle = getIntent().getExtras();
        // Without extras, both ids stay null, so no order id is shown and HomePage receives a null
        // customer id.
        if(bundle != null){
            strCustomerID = bundle.getString("customer_id");
            orderID = bundle.getString("order_id");
        }
        //action bar
        ActionBar ab = getSupportActionBar();
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + "GreenBasket" + "</font>"));
        //text viewed in order_id
        txtOrderID = (TextView) findViewById(R.id.valueOrderID);
        txtOrderID.setText(orderID);
        //backto home button
        backToHome = (Button) findViewById(R.id.btnBacktoHome);
        backToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //back to home page
                Intent intentBack = new Intent(SuccessOrder.this, HomePage.class);
                intentBack.putExtra("customer_id", strCustomerID);
                // Clearing the top removes this screen and the order flow above an existing home
                // instance.
                intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentBack);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this screen, then HomePage is started, so back leads home
        // and not to the address form.
        super.onBackPressed();
        Intent intentBack = new Intent(SuccessOrder.this, HomePage.class);
        intentBack.putExtra("customer_id",strCustomerID);
        intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentBack);
    }
}
