package com.telbetec.bestveggies.Fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telbetec.bestveggies.JSON.JSONParser;
import com.telbetec.bestveggies.LoginActivity;
import com.telbetec.bestveggies.R;
import com.telbetec.bestveggies.StaticValues;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Shows the signed-in customer's wallet balance from the GetWallet service; signed out, a login
 * prompt as OrderFrag shows.
 */
public class WalletFrag extends Fragment {
    ProgressDialog pdialog;
    AlertDialog alertDialog;
    TextView tvMessage, tvBalance;
    Button btnLogin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallet_fragment, container, false);
        tvMessage = (TextView) view.findViewById(R.id.Wallet_Message_TV);
        tvBalance = (TextView) view.findViewById(R.id.Wallet_Balance_TV);
        btnLogin = (Button) view.findViewById(R.id.Login_Jump_BTN);
        btnLogin.setVisibility(View.GONE);
        if (StaticValues.GetPreferences("LOGGED_IN", getActivity()).equals("yes")) {
            callService();
        } else {
            tvMessage.setText(R.string.wallet_login_prompt);
            btnLogin.setVisibility(View.VISIBLE);
        }
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent login = new Intent(getActivity(), LoginActivity.class);
                startActivity(login);
            }
        });
        return view;
    }

    private void callService() {
        if (StaticValues.isNetworkAvailable(getActivity())) {
            new GetWallet().execute();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("Network Problem");
            alert.setIcon(R.drawable.ic_no_internet);
            alert.setMessage("Please check your Internet connection. Make sure you are connected to a WiFi network or have Mobile Data switched on.")
                    .setCancelable(false)
                    .setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callService();
                        }
                    })
                    .setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        }
                    })
                    .setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog = alert.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                }
            });
            alertDialog.show();
        }
    }

    /** The server error, timeout and slow connection dialogs: CANCEL closes, TRY AGAIN fetches again. */
    private void showRetryDialog(String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(title);
        alert.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callService();
                    }
                });
        alertDialog = alert.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            }
        });
        alertDialog.show();
    }

    /**
     * Fetches the balance. A "result" in the answer is the service's refusal, shown as the message.
     */
    public class GetWallet extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/GetWallet";
        String refusal;

        public static final String TAG_MAIN = "GetWallet";
        public static final String TAG_BALANCE = "balance";
        public static final String TAG_RESULT = "result";

        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(getActivity());
            pdialog.setMessage("Please Wait...");
            pdialog.setCancelable(false);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(false);
            pdialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                HashMap<String, String> param = new HashMap<>();
                param.put("customerid", StaticValues.GetPreferences("CUST_ID", getActivity()));
                param.put("APIKEY", StaticValues.API_KEY);
                JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", param);
                if (json != null) {
                    Log.d("JSON result", json.toString());
                    JSONObject walletObj = json.getJSONObject(TAG_MAIN);
                    if (walletObj.has(TAG_RESULT)) {
                        refusal = walletObj.getString(TAG_RESULT);
                        JSONParser.resResult = "failed";
                    }
                    return walletObj;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject walletObj) {
            pdialog.dismiss();
            if (JSONParser.resResult.equals("error")) {
                showRetryDialog("Server Error", "Something went wrong, sorry for the inconvenience.");
            } else if (JSONParser.resResult.equals("nofilefound")) {
                showRetryDialog("Server Error", "Server under maintenance, please try after some time, sorry for the inconvenience.");
            } else if (JSONParser.resResult.equals("timeout")) {
                showRetryDialog("Connection Timeout", "Make sure your phone is connected to Internet.");
            } else if (JSONParser.resResult.equals("slow")) {
                showRetryDialog("Slow Connection", "Make sure your phone is having Internet Access.");
            } else if (JSONParser.resResult.equals("failed")) {
                tvMessage.setText(refusal);
            } else if (JSONParser.resResult.equals("success") && walletObj != null) {
                tvBalance.setText(walletObj.optString(TAG_BALANCE));
            }
        }
    }
}
