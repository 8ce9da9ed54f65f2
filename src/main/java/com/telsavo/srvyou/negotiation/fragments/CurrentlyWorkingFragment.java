/*
 * Moves an in-progress appointment to one of three states: finished (status 15), re-estimate
 * (status 3) or on hold (status 18, with a reason, hours and remarks). When the view is created,
 * two background requests start: the admin preferences set track_barcode, and the hold reasons
 * fill hold_reasons and hold_reasons_map. If track_barcode is "yes", finishing first needs a
 * barcode from the camera scanner or from manual entry. After the status change succeeds, that
 * barcode is posted to service-barcode, and a rejected barcode sends the status again as 10. Every
 * status change goes through setInputObject, which fills the shared inputObject and calls
 * changeStatus, whose response listener reads the status_id field to choose the next step.
 */
package com.telsavo.srvyou.negotiation.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.telsavo.srvyou.R;
import com.telsavo.srvyou.negotiation.NegotiationGlobalData;
import com.telsavo.srvyou.utilities.GlobalData;
import com.telsavo.srvyou.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.sudar.zxingorient.Barcode;
import me.sudar.zxingorient.ZxingOrient;
import me.sudar.zxingorient.ZxingOrientResult;

import org.json.JSONObject;

public class CurrentlyWorkingFragment extends Fragment {

	private Button next, re_estimate, hold;

	/**
	 * Request body for appoint-change-status, rebuilt by setInputObject right before each
	 * changeStatus call.
	 */
	private JSONObject inputObject;

	/**
	 * status_id is the last requested status; changeStatus's response listener reads this field
	 * rather than the setInputObject parameter, so every caller assigns it first; the hold fields
	 * are filled by the hold dialogs and sent only with status 18.
	 */
	private String status_id = "", hold_duration = "", hold_remarks = "",
			selected_reason_id = "";

	/**
	 * Reason names in server key order, shown by showReasonsDialog; empty until
	 * handleHoldReasonsData parses a response.
	 */
	private ArrayList<String> hold_reasons = new ArrayList<>();

	/**
	 * Maps a reason name back to its id; if two reasons share a name, the later id wins while the
	 * list shows both entries.
	 */
	private Map<String, String> hold_reasons_map = new HashMap<>();

	private JSONObject preferenceInputObject, registerInputObject;

	/**
	 * Barcode from the scanner or from manual entry, kept until the status 15 request succeeds and
	 * is then sent by setRegisterInputObject.
	 */
	private String scan_data;

	/**
	 * Stays "no" until the preference response says otherwise, so a Next tap before that response
	 * finishes without asking for a barcode.
	 */
	private String track_barcode = "no";

	public CurrentlyWorkingFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.currently_working_fragment,
				container, false);

		next = rootView.findViewById(R.id.next);
		re_estimate = rootView.findViewById(R.id.re_estimate);
		hold = rootView.findViewById(R.id.hold);

		// Builds the preference body and also sends the preference request.
		setPreferenceInputObject();

		loadHoldReasons(GlobalData.api_url + "status-master/ticket_hold_reason");

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (track_barcode.equalsIgnoreCase("yes")) {
					showOptions();
				} else {
					status_id = "15";
					setInputObject(status_id, "n.a");
				}
			}
		});

		re_estimate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "n.a" reason is ignored, because setInputObject only uses the second
				// argument for status 18.
				status_id = "3";
				setInputObject(status_id, "n.a");
			}
		});

		hold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is empty when the reasons request failed or has not answered yet, so it
				// is requested again and the user is asked to retry.
				if (hold_reasons.size() > 0) {
					showReasonsDialog();
				} else {
					loadHoldReasons(GlobalData.api_url + "status-master/ticket_hold_reason");
					Snackbar.make(hold, "Can't load reasons, try again.",
							Snackbar.LENGTH_LONG).show();
				}
			}
		});

		return rootView;
	}

	/**
	 * Offers the two routes to a barcode; both end in setInputObject with status 15 once a barcode
	 * is present.
	 */
	private void showOptions() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				GlobalData.negotiation_context);
		builder.setTitle("Choose");
		builder.setMessage("To complete work you need to register your work with barcode!");
		builder.setPositiveButton("Scan",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Either starts the scanner at once or asks for the camera permission; a
						// scanned code comes back through onActivityResult.
						checkForPermissions();
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("Enter manually",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						enterBarcodeManually();
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Any non-empty text is taken as the barcode without a format check; empty input only shows a
	 * toast and sends nothing.
	 */
	private void enterBarcodeManually() {

		MaterialDialog.Builder builder = new MaterialDialog.Builder(
				GlobalData.negotiation_context);
		builder.title("Enter Code")
				.content("")
				.positiveText("OK")
				.inputType(InputType.TYPE_CLASS_TEXT)
				.input("bar code", "", new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {

						if (input.toString().length() > 0) {
							scan_data = input.toString();

							status_id = "15";
							setInputObject(status_id, "n.a");

						} else {
							GlobalMethods.showToast(
									GlobalData.negotiation_context,
									"Enter valid barcode.");
						}
					}
				}).show();
	}

	/**
	 * Sends {"data_arr":{"appoint_id","status_id"[,
	 * "hold_reason_id","hold_duration","hold_remark"]}}; if building the JSON throws, the trace is
	 * printed and no request is sent.
	 */
	private void setInputObject(String status_id, String change_reason_id) {

		try {

			inputObject = new JSONObject();

			JSONObject dataObject = new JSONObject();
			dataObject.putOpt("appoint_id",
					GlobalData.selected_service_request.getAppointment_id());

			dataObject.putOpt("status_id", status_id);

			// For status 18 the second argument carries the selected reason id, for example "18"
			// with selected_reason_id.
			if (status_id.equalsIgnoreCase("18")) {
				dataObject.putOpt("hold_reason_id", change_reason_id);

				dataObject.putOpt("hold_duration", hold_duration);

				dataObject.putOpt("hold_remark", hold_remarks);
			}

			inputObject.putOpt("data_arr", dataObject);

			changeStatus(GlobalData.api_url + "appoint-change-status");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts inputObject, then shows the shared progress dialog; each path of both listeners
	 * dismisses it again.
	 */
	private void changeStatus(String url) {

		// Creating volley request obj
		RequestQueue requestQueue = GlobalMethods
				.getRequestQueue(GlobalData.negotiation_context);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, inputObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {

							// Success is any "status" text containing "200", for example "200".
							if (response.optString("status").contains("200")) {

								NegotiationGlobalData.progressDialog.dismiss();

								// status 15 means the work is done; when
								// barcode tracking is on, register the
								// work with its barcode.

								if (status_id.equalsIgnoreCase("15")
										&& track_barcode
												.equalsIgnoreCase("yes")) {
									// Registration runs only after a successful status 15 change;
									// the status 10 follow-up also lands here, and because "10" is
									// not "15" it finishes the activity.
									setRegisterInputObject(scan_data);
									callRegisterApi(GlobalData.api_url + "service-barcode");
								} else {
									getActivity().finish();
								}
							} else {
								Snackbar.make(next,
										response.optString("status_message"),
										Snackbar.LENGTH_LONG).show();
								NegotiationGlobalData.progressDialog.dismiss();
							}

						} catch (Exception e) {
							GlobalMethods
									.showToast(GlobalData.negotiation_context,
											"Error occurred.");
							NegotiationGlobalData.progressDialog.dismiss();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.e("Error: ", error.getMessage());
						GlobalMethods.showToast(
								GlobalData.negotiation_context,
								"Error occurred.");
						NegotiationGlobalData.progressDialog.dismiss();
					}
				});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// Adding request to request queue
		requestQueue.add(jsonObjectRequest);

		// The dialog is shown after queuing; Volley delivers the response later on the main
		// thread, so show always comes before dismiss.
		NegotiationGlobalData.progressDialog.show();

	}

	/**
	 * Launches the scanner for product code barcode types; the result is parsed in
	 * onActivityResult.
	 */
	private void startScanner() {

		ZxingOrient zxingOrient = new ZxingOrient(getActivity());

		zxingOrient.setInfo("Scan Barcode.");
		zxingOrient.setIcon(R.drawable.notify);
		zxingOrient.setToolbarColor("#7DBF82");
		zxingOrient.setInfoBoxColor("#002B21");

		zxingOrient.setBeep(true);

		zxingOrient.initiateScan(Barcode.PRODUCT_CODE_TYPES);

		// Sets the enter and exit animations for the scanner screen that was just started.
		getActivity().overridePendingTransition(R.anim.left_to_right,
				R.anim.right_to_left);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// parseActivityResult gives null for results that did not come from the scanner, so those
		// are ignored.
		ZxingOrientResult scanResult = ZxingOrient.parseActivityResult(
				requestCode, resultCode, intent);

		if (scanResult != null) {
			try {
				// If the contents are null, length() throws and the empty catch swallows it, so
				// nothing is sent.
				scan_data = scanResult.getContents();

				if (scan_data.length() > 0) {
					status_id = "15";
					setInputObject(status_id, "n.a");
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Request code 200 links this request to the case in onRequestPermissionsResult.
	 */
	private void checkForPermissions() {

		if (ActivityCompat.checkSelfPermission(GlobalData.negotiation_context,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

			// request for permission

			ActivityCompat.requestPermissions(getActivity(), new String[] {
					Manifest.permission.CAMERA, }, 200);

		} else {

			// permission is already given, start camera
			startScanner();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		// If the permission is denied, nothing happens; the user can press Next again.
		switch (requestCode) {
		case 200:
			boolean camera = grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED;
			if (camera) {

				// start camera

				startScanner();

			}

			break;
		}
	}

	/**
	 * Builds {"data_arr":{"appoint_id","service_barcode"},"mod":"BARCODE_UPDATE"}; a JSON error
	 * leaves the object partly built.
	 */
	private void setRegisterInputObject(String barcode) {
		try {
			registerInputObject = new JSONObject();
			JSONObject dataObject = new JSONObject();
			dataObject.put("appoint_id",
					GlobalData.selected_service_request.getAppointment_id());
			dataObject.put("service_barcode", barcode);

			registerInputObject.put("data_arr", dataObject);

			// also put mod parameter

			registerInputObject.put("mod", "BARCODE_UPDATE");

		} catch (Exception e) {

		}
	}

	/**
	 * Uses its own non-cancelable progress dialog rather than the shared one, dismissed on both
	 * success and error.
	 */
	private void callRegisterApi(String url) {

		final ProgressDialog progressDialog = new ProgressDialog(
				GlobalData.negotiation_context);
		progressDialog.setMessage("Registering work with barcode...");
		progressDialog.setCancelable(false);

		// Creating volley request obj
		RequestQueue requestQueue = GlobalMethods
				.getRequestQueue(GlobalData.negotiation_context);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
				registerInputObject, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// handleOutput may start a new status request that shows the shared
						// dialog, while this local dialog is dismissed just after.
						handleOutput(response);
						progressDialog.dismiss();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.e("Error: ", error.getMessage());
						progressDialog.dismiss();
						GlobalMethods.showToast(
								GlobalData.negotiation_context,
								"Error occurred.");
					}
				});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// Adding request to request queue
		requestQueue.add(jsonObjectRequest);

		progressDialog.show();

	}

	private void handleOutput(JSONObject output) {
		try {
			// Registration success is judged by status_message equal to "Success" in any case,
			// unlike the status check in changeStatus.
			if (output.optString("status_message").equalsIgnoreCase("Success")) {
				GlobalMethods
						.showToast(GlobalData.negotiation_context,
								"This work has been registered with a service barcode.");
				getActivity().finish();
			} else {
				GlobalMethods.showToast(GlobalData.negotiation_context,
						"Invalid barcode.");

				// A rejected barcode moves the appointment to status 10; once that request
				// succeeds, changeStatus finishes the activity.
				status_id = "10";

				// barcode was rejected, change the status to 10
				setInputObject(status_id, "n.a");
			}
		} catch (Exception e) {
			GlobalMethods.showToast(GlobalData.negotiation_context,
					"Error occurred.");
		}
	}

	/**
	 * The first reason is preselected; choosing one starts the chain reason, then hours, then
	 * remarks, which ends in a status 18 request.
	 */
	private void showReasonsDialog() {

		MaterialDialog.Builder builder = new MaterialDialog.Builder(
				GlobalData.negotiation_context);
		builder.title("Please give a reason")
				.items(hold_reasons)
				.itemsCallbackSingleChoice(0,
						new MaterialDialog.ListCallbackSingleChoice() {
							@Override
							public boolean onSelection(MaterialDialog dialog,
									View itemView, int which, CharSequence text) {

								// The reason id is looked up by its display name.
								selected_reason_id = hold_reasons_map.get(text
										.toString());
								showHoursDialog();
								dialog.dismiss();
								// Returning true accepts the selection.
								return true;
							}
						}).positiveText("Next").show();
	}

	/**
	 * Plain GET; errors are ignored, so the list keeps its earlier contents, or stays empty.
	 */
	private void loadHoldReasons(String url) {

		RequestQueue requestQueue = GlobalMethods
				.getRequestQueue(GlobalData.negotiation_context);

		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						handleHoldReasonsData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		requestQueue.add(stringRequest);
	}

	/**
	 * Expects {"data":{"success":{"<id>":{"name":"..."},...}}}; each key is a reason id, and a
	 * parse failure can leave the list partly filled.
	 */
	private void handleHoldReasonsData(String data) {
		try {

			JSONObject jsonObject = new JSONObject(data).optJSONObject("data")
					.optJSONObject("success");

			hold_reasons.clear();

			// An empty "success" object makes names() null; the exception is caught, the list
			// stays empty, and hold then asks for a retry.
			for (int i = 0; i < jsonObject.names().length(); i++) {
				String reason_id = jsonObject.names().getString(i);
				String name = jsonObject.getJSONObject(reason_id)
						.optString("name");

				hold_reasons.add(name);

				hold_reasons_map.put(name, reason_id);
			}

		} catch (Exception e) {
			// error in parsing
		}
	}

	/**
	 * Number-only input; an empty answer is accepted and stored as "".
	 */
	private void showHoursDialog() {
		new MaterialDialog.Builder(GlobalData.negotiation_context)
				.title("For how many hours?").content("").positiveText("Next")
				.inputType(InputType.TYPE_CLASS_NUMBER)
				.input("hold duration in hours", "", new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {
						hold_duration = input.toString();
						showRemarkDialog();
					}
				}).show();
	}

	private void showRemarkDialog() {
		new MaterialDialog.Builder(GlobalData.negotiation_context)
				.title("Give remarks").content("").positiveText("Hold Appointment")
				.inputType(InputType.TYPE_CLASS_TEXT)
				.input("your remarks", "", new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {
						// The remark may also be empty.
						hold_remarks = input.toString();

						status_id = "18";

						// also sends the status change request
						setInputObject(status_id, selected_reason_id);
					}
				}).show();
	}

	/**
	 * The body {"mod":"PREFERENCE_INFO"} is built before the request that sends it.
	 */
	private void setPreferenceInputObject() {

		try {
			preferenceInputObject = new JSONObject();

			preferenceInputObject.put("mod", "PREFERENCE_INFO");

			loadAdminPreferences(GlobalData.api_url + "admin-preference");

		} catch (Exception e) {

		}
	}

	/**
	 * Errors are ignored, which leaves track_barcode at its earlier value, "no" at first.
	 */
	private void loadAdminPreferences(String url) {

		// Creating volley request obj
		RequestQueue requestQueue = GlobalMethods
				.getRequestQueue(GlobalData.negotiation_context);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
				preferenceInputObject, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							handleAdminPreferences(response);
						} catch (Exception e) {

						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		// Adding request to request queue
		requestQueue.add(jsonObjectRequest);

	}

	/**
	 * Reads data.success.Appointment.track_barcode; a missing key gives "" from optString, which
	 * does not equal "yes", so no barcode is asked for.
	 */
	private void handleAdminPreferences(JSONObject preference_object) {

		try {

			if (preference_object.optString("status_message").equalsIgnoreCase(
					"success")) {

				JSONObject data_object = preference_object.optJSONObject("data")
						.optJSONObject("success").optJSONObject("Appointment");

				track_barcode = data_object.optString("track_barcode");
			}

		} catch (Exception e) {

		}
	}
}
