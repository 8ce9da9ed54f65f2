/*
 * Collects an estimate for the selected appointment (service charge, material charge, hours from a
 * seek bar and remarks) and sends it as status 5, or cancels with status 2. The seek bar spans 0
 * to 8 hours, stored as minutes in the static estimated_time_min. With the hourly switch on, the
 * service charge is per_hour_charges times the hours. Text watchers call changeCharges on every
 * edit, which recomputes the total and normalizes service_charges_string, the value that is sent.
 * Both requests go through callChangeStatus with the shared inputObject and progress dialog, and a
 * successful response finishes the activity.
 */
package com.telsavo.srvyou.negotiation.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.telsavo.srvyou.R;
import com.telsavo.srvyou.negotiation.NegotiationGlobalData;
import com.telsavo.srvyou.utilities.GlobalData;
import com.telsavo.srvyou.utilities.GlobalMethods;
import com.telsavo.srvyou.views.BoldEditText;
import com.telsavo.srvyou.views.BoldTextView;

import org.json.JSONObject;

public class EstimateFragment extends Fragment {

	private SeekBar seekBar;

	private BoldEditText service_charges, material_charges, total_charges;

	private EditText remarks_field;

	private Button next, cancel_estimation;

	private BoldTextView value;

	private JSONObject inputObject;

	/**
	 * service_charges_string is written by changeCharges and by the seek bar, and is sent as
	 * service_charge; estimate_time_value holds minutes.
	 */
	private String product_charges_string, service_charges_string,
			total_charges_string, estimate_time_value, remarks;

	/**
	 * An empty value means no time has been picked, and next refuses to continue; moving the seek
	 * bar to any position, even 0, fills it.
	 */
	public static String estimated_time_min = "";

	private SwitchCompat hourly_service_charges;

	public EstimateFragment() {
		// Empty constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.estimate_fragment, container,
				false);

		initiate(rootView);

		return rootView;
	}

	private void initiate(View rootView) {

		// no time is chosen on a new estimate screen
		estimated_time_min = "";

		service_charges = rootView
				.findViewById(R.id.service_charges);

		material_charges = rootView
				.findViewById(R.id.material_charges);

		total_charges = rootView
				.findViewById(R.id.total_charges);

		remarks_field = rootView.findViewById(R.id.remark_filed);

		seekBar = rootView.findViewById(R.id.time_seek);

		next = rootView.findViewById(R.id.next);

		value = rootView.findViewById(R.id.value);

		hourly_service_charges = rootView
				.findViewById(R.id.service_charges_hourly);

		cancel_estimation = rootView
				.findViewById(R.id.cancel_estimation);

		// Progress runs from 0 to 8, read as whole hours.
		seekBar.setMax(8);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// For example, progress 3 gives "180" minutes.
				estimate_time_value = String.valueOf(progress * 60);

				estimated_time_min = estimate_time_value;

				if (hourly_service_charges.isChecked()) {
					// With per_hour_charges 2.5 and progress 3, the service charge becomes "7.5";
					// the hour label updates only while the switch is on.
					float per_hour_charges = Float
							.parseFloat(NegotiationGlobalData.extra_info
									.optString("per_hour_charges"));

					service_charges_string = String.valueOf(per_hour_charges
							* progress);

					// setText fires the text watcher, so the total is recomputed too.
					service_charges.setText(service_charges_string);

					value.setText(String.valueOf(progress));
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		service_charges.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Recomputes on each keystroke; text that is not a number blanks the total.
				changeCharges();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		material_charges.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				changeCharges();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checks run in order: remarks, service charge, time, then a final parse through
				// changeCharges.
				remarks = remarks_field.getText().toString();

				if (remarks.length() == 0) { // remarks not entered

					remarks_field.setError("Please enter remarks.");

				} else if (service_charges.getText().toString()
						.equalsIgnoreCase("")) {

					service_charges
							.setError("Please enter service charges to continue.");

				} else if (estimated_time_min.equalsIgnoreCase("")) {

					Snackbar.make(next,
							"Please enter Estimated time to continue.",
							Snackbar.LENGTH_LONG).show();

				} else {

					estimate_time_value = estimated_time_min;

					// False when either field is not a number, for example "12a", and then nothing
					// is sent.
					if (changeCharges()) {
						changeStatus();
					} else {
						Snackbar.make(next, "Please enter valid charges.",
								Snackbar.LENGTH_LONG).show();
					}
				}
			}
		});

		hourly_service_charges
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The field is disabled and filled from the current progress; progress 0
						// gives "0.0".
						if (isChecked) {

							service_charges.setText("");
							service_charges.setEnabled(false);

							float per_hour_charges = Float
									.parseFloat(NegotiationGlobalData.extra_info
											.optString("per_hour_charges"));

							service_charges_string = String
									.valueOf(per_hour_charges
											* seekBar.getProgress());

							service_charges.setText(service_charges_string);

						} else {
							// Switching hourly off leaves the computed charge in place but makes
							// it editable.
							service_charges.setEnabled(true);
						}
					}
				});

		cancel_estimation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelEstimation();
			}
		});
	}

	/**
	 * Status 5 submits the estimate built from the current fields.
	 */
	private void changeStatus() {
		setInputObject("5");
	}

	/**
	 * Sends only appoint_id and status 2, with no charges or time.
	 */
	private void cancelEstimation() {
		try {

			inputObject = new JSONObject();

			JSONObject dataObject = new JSONObject();
			dataObject.putOpt("appoint_id",
					GlobalData.selected_service_request.getAppointment_id());

			dataObject.putOpt("status_id", "2");

			inputObject.putOpt("data_arr", dataObject);

			callChangeStatus(GlobalData.api_url + "appoint-change-status");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * service_charge is the normalized float text ("10" becomes "10.0"), while product_charge is
	 * the raw field text and may be "".
	 */
	private void setInputObject(String status_id) {

		try {

			inputObject = new JSONObject();

			JSONObject dataObject = new JSONObject();
			dataObject.putOpt("appoint_id",
					GlobalData.selected_service_request.getAppointment_id());

			dataObject.putOpt("status_id", status_id);
			dataObject.putOpt("estimate_time", estimate_time_value);

			dataObject.putOpt("service_charge", service_charges_string);
			dataObject.putOpt("product_charge",
					material_charges.getText().toString());

			dataObject.putOpt("service_remark", remarks);

			inputObject.putOpt("data_arr", dataObject);

			callChangeStatus(GlobalData.api_url + "appoint-change-status");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Success is a "status" containing "200"; otherwise the server's message is shown and the
	 * screen stays open.
	 */
	private void callChangeStatus(String url) {

		// Creating volley request obj
		RequestQueue requestQueue = GlobalMethods.getRequestQueue(getContext());
		JsonObjectRequest objectRequest = new JsonObjectRequest(url,
				inputObject, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {

							if (!response.optString("status").contains("200")) {

								Snackbar.make(next,
										response.optString("status_message"),
										Snackbar.LENGTH_LONG).show();

								NegotiationGlobalData.progressDialog.dismiss();
							} else {
								NegotiationGlobalData.progressDialog.dismiss();
								getActivity().finish();
							}

						} catch (Exception e) {
							GlobalMethods.showToast(getContext(),
									"Error occurred.");
							NegotiationGlobalData.progressDialog.dismiss();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.e("Error: ", error.getMessage());
						GlobalMethods.showToast(getContext(), "Error occurred.");
						NegotiationGlobalData.progressDialog.dismiss();
					}
				});

		objectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// Adding request to request queue
		requestQueue.add(objectRequest);

		NegotiationGlobalData.progressDialog.show();

	}

	/**
	 * Empty fields count as 0, so "10" and "2.5" give a total of 12.5 shown as "12.5 KD"; a parse
	 * failure blanks the total and returns false.
	 */
	private boolean changeCharges() {

		try {

			float service_charges_float = service_charges.getText().toString()
					.equals("") ? 0 : Float.parseFloat(service_charges
					.getText().toString());

			float material_charges_float = material_charges.getText()
					.toString()
					.equals("") ? 0 : Float.parseFloat(material_charges
					.getText().toString());

			service_charges_string = String.valueOf(service_charges_float);

			float total = service_charges_float + material_charges_float;

			total_charges_string = String.valueOf(total);
			total_charges.setText(String.valueOf(total) + " KD");
			return true;

		} catch (Exception e) {
			total_charges.setText("");
			return false;
		}
	}
}
