/*
 * Robolectric tests for ewallet recharge by bank remittance, the proof picture and the statement
 * list, against the shop server. A recharge runs from HomePage's menu through EwalletPay and
 * BankTransferDetails to the BankRemittanceDetails form. Its submit shows a confirmation before
 * going home, and the server then reports the new balance and statements. MediaProvider is
 * registered as the media store so a gallery pick resolves to a picture on disk. attach plays the
 * camera or gallery app by answering the activity the form started.
 */
package com.elvano;

import static com.elvano.TestSupport.addToCart;
import static com.elvano.TestSupport.newCustomer;
import static com.elvano.TestSupport.orderByCall;
import static com.elvano.TestSupport.open;
import static com.elvano.TestSupport.pickDate;
import static com.elvano.TestSupport.shown;
import static com.elvano.TestSupport.text;
import static com.elvano.TestSupport.waitForDialog;
import static com.elvano.TestSupport.waitForStarted;
import static com.elvano.TestSupport.waitForText;
import static com.elvano.TestSupport.waitForToast;
import static com.elvano.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.elvano.common.JSONParser;
import com.elvano.ewallet.BankRemittanceDetails;
import com.elvano.ewallet.BankTransferDetails;
import com.elvano.ewallet.EwalletPay;
import com.elvano.ewallet.EwalletStatements;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EwalletTest {

	/** The device's media store: its row for a picked picture holds the file's path. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Every query returns one row holding the absolute path of stubs/img/potato.png, resolved
		 * against the working directory; MatrixCursor needs the projection to name exactly one
		 * column for that row.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { new File("stubs/img/potato.png").getAbsolutePath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Each page gets only the customer_id extra.
	 */
	private static Intent page(Class<? extends Activity> type, String customerId) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("customer_id", customerId);
	}

	/** The remittance form as the bank details page's Remittance button opens it. */
	private static BankRemittanceDetails openForm(String customerId) {
		BankTransferDetails bank = open(page(BankTransferDetails.class, customerId), BankTransferDetails.class);
		bank.findViewById(R.id.btnRemittance).performClick();
		return open(waitForStarted(bank, BankRemittanceDetails.class), BankRemittanceDetails.class);
	}

	private static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/** Attaches a proof through the option dialog, the device handing back the camera's or gallery's answer. */
	private static void attach(BankRemittanceDetails form, int option, Intent answer) {
		// The attach image opens an option dialog, and the chosen option starts an activity for a
		// result, which is answered with RESULT_OK and the given intent.
		form.findViewById(R.id.attachImage).performClick();
		waitForDialog(option).findViewById(option).performClick();
		IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, answer);
		// A received picture must make the proof view visible with a drawable.
		assertTrue(shown(form, R.id.proofImage));
		assertNotNull(((ImageView) form.findViewById(R.id.proofImage)).getDrawable());
	}

	@Test
	public void rechargeByRemittanceIsCheckedSentConfirmedAndCredited() throws Exception {
		String id = newCustomer(0);
		HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
		// The recharge menu item opens EwalletPay, where a new customer's balance is 0.
		shadowOf(home).clickMenuItem(R.id.ewalletRecharge);
		EwalletPay pay = open(waitForStarted(home, EwalletPay.class), EwalletPay.class);
		waitForText(pay, R.id.valueCurrentBal, "0");
		pay.findViewById(R.id.btnRecharge).performClick();
		BankTransferDetails bank = open(waitForStarted(pay, BankTransferDetails.class), BankTransferDetails.class);
		// BankTransferDetails loads the shop's account number, name, bank, branch and IFSC from
		// the server.
		waitForText(bank, R.id.valueBankAccNo, "30012345678");
		assertEquals("Vegetall Stores", text(bank, R.id.valueAccName));
		assertEquals("State Bank", text(bank, R.id.valueBankName));
		assertEquals("Kakkanad", text(bank, R.id.valueBranch));
		assertEquals("SBIN0070123", text(bank, R.id.valueIFSC));
		bank.findViewById(R.id.btnRemittance).performClick();
		BankRemittanceDetails form = open(waitForStarted(bank, BankRemittanceDetails.class),
				BankRemittanceDetails.class);
		// The form's date starts as today in dd-MM-yyyy, with leading zeros, while a picked date
		// is shown without them.
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(form, R.id.txtDate));

		form.findViewById(R.id.btnSubmit).performClick();
		waitForToast("Please fill all the fields!");
		type(form, R.id.editAmount, "250");
		type(form, R.id.editBankName, "State Bank");
		type(form, R.id.editRefNo, "UTR123");
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		form.findViewById(R.id.btnBankCalender).performClick();
		pickDate(tomorrow);
		assertEquals(tomorrow.getDayOfMonth() + "-" + tomorrow.getMonthValue() + "-" + tomorrow.getYear(),
				text(form, R.id.txtDate));
		// Tomorrow's date is refused.
		form.findViewById(R.id.btnSubmit).performClick();
		waitForToast("Please select valid date!");
		// Tapping the date text also opens the picker, and two days back is accepted.
		form.findViewById(R.id.txtDate).performClick();
		pickDate(LocalDate.now().minusDays(2));

		Spinner mode = (Spinner) form.findViewById(R.id.spinPaymode);
		// Position 2 of the pay mode spinner is stored by the server as "Cash deposit".
		mode.setSelection(2);
		// The camera's answer carries an 8 x 8 bitmap in the "data" extra, as a picture capture
		// returns its thumbnail.
		attach(form, R.id.optionCamera, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

		form.findViewById(R.id.btnSubmit).performClick();
		// Submitting shows a dialog whose OK button leads home with the customer id.
		View ok = waitForDialog(R.id.btn_ok).findViewById(R.id.btn_ok);
		ok.performClick();
		assertEquals(id, waitForStarted(form, HomePage.class).getStringExtra("customer_id"));

		EwalletPay after = open(page(EwalletPay.class, id), EwalletPay.class);
		// The 250 remitted is credited at once, so EwalletPay shows it and the statement lists it.
		waitForText(after, R.id.valueCurrentBal, "250");
		assertEquals("Cash deposit", new JSONParser()
				.getJSONFromUrl("http://shop.example/android/ewallet-statement.php?customer_id=" + id)
				.getJSONArray("ewallet-statement").getJSONObject(0).getString("pay_mode"));
	}

	@Test
	public void refusedRemittanceIsNotConfirmed() {
		// The server refuses a remittance for customer "999999", so the toast says so and no
		// dialog is left showing.
		BankRemittanceDetails form = openForm("999999");
		type(form, R.id.editAmount, "100");
		type(form, R.id.editBankName, "State Bank");
		type(form, R.id.editRefNo, "UTR7");
		form.findViewById(R.id.btnSubmit).performClick();
		waitForToast("Recharge is not accepted,Please try again");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void proofFromTheGalleryShowsInTheForm() throws Exception {
		// Registering MediaProvider under MediaStore.AUTHORITY makes the gallery's content uri
		// resolve through its query.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		BankRemittanceDetails form = openForm(newCustomer(0));
		attach(form, R.id.optionGallery, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
	}

	@Test
	public void statementsListRechargeAndOrderOrSayNone() throws Exception {
		String id = newCustomer(0);
		EwalletStatements none = open(page(EwalletStatements.class, id), EwalletStatements.class);
		// A new customer has no statements, so a toast shows and the message view is visible.
		waitForToast("No Statements");
		assertTrue(shown(none, R.id.textMsg));

		BankRemittanceDetails form = openForm(id);
		type(form, R.id.editAmount, "100");
		type(form, R.id.editBankName, "State Bank");
		type(form, R.id.editRefNo, "UTR9");
		// A remittance of 100 with the default pay mode and date, and no proof, is accepted.
		form.findViewById(R.id.btnSubmit).performClick();
		waitForDialog(R.id.btn_ok);
		addToCart(id, "1", "1", "Kg", "40", "50");
		// The 40 cart is then paid by ewallet through orderByCall.
		orderByCall(id, "Ewallet");

		EwalletStatements statements = open(page(EwalletStatements.class, id), EwalletStatements.class);
		ListView list = (ListView) statements.findViewById(R.id.listViewEwalletStat);
		// Rows list the recharge first, then the order.
		waitUntil("statements", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The recharge row shows 100 credited with balance 100, and the order row shows 40 debited
		// with balance 100 - 40 = 60.
		View recharge = list.getAdapter().getView(0, null, list);
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(recharge, R.id.txtDate));
		assertEquals("NEFT", text(recharge, R.id.valuePayMode));
		assertEquals("Ewallet recharge", text(recharge, R.id.valuePayFor));
		assertEquals("Credited", text(recharge, R.id.valueStatus));
		assertEquals("100", text(recharge, R.id.valueBalance));
		assertEquals("100", text(recharge, R.id.txtAmount));
		View order = list.getAdapter().getView(1, null, list);
		assertEquals("Ewallet", text(order, R.id.valuePayMode));
		assertTrue(text(order, R.id.valuePayFor).startsWith("Order "));
		assertEquals("Debited", text(order, R.id.valueStatus));
		assertEquals("60", text(order, R.id.valueBalance));
		assertEquals("40", text(order, R.id.txtAmount));
		// With rows present the message view is hidden.
		assertTrue(!shown(statements, R.id.textMsg));
	}
}
