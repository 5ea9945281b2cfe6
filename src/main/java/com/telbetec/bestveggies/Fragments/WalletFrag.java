/*
 * onCreateView either starts GetWallet for a signed-in customer or shows the login prompt and
 * button. GetWallet parses the answer on the background thread, keeps any refusal text in a field
 * and marks JSONParser's shared resResult as failed. onPostExecute then uses resResult to choose
 * between showing the refusal in the message view and the balance in its own view.
 */
package com.telbetec.bestveggies.Fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
    /**
     * Shared with GetWallet, which shows it in onPreExecute and dismisses it in onPostExecute.
     */
    ProgressDialog pdialog;
    Runnable retry = new Runnable() {
        public void run() {
            callService();
        }
    };
    TextView tvMessage, tvBalance;
    Button btnLogin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallet_fragment, container, false);
        tvMessage = view.findViewById(R.id.Wallet_Message_TV);
        tvBalance = view.findViewById(R.id.Wallet_Balance_TV);
        btnLogin = view.findViewById(R.id.Login_Jump_BTN);
        // The login button starts hidden and is shown only on the signed-out path below.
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
            // A fresh task for each attempt, since an AsyncTask instance can execute only once. A
            // retry from the dialog comes back here.
            new GetWallet().execute();
        } else {
            StaticValues.showNetworkDialog(getActivity(), retry);
        }
    }

    /**
     * Fetches the balance. A "result" in the answer is the service's refusal, shown as the message.
     */
    public class GetWallet extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        String finalUrl = StaticValues.SERVICE_URL + "/GetWallet";
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible there.
         */
        String refusal;

        public static final String TAG_MAIN = "GetWallet";
        public static final String TAG_BALANCE = "balance";
        public static final String TAG_RESULT = "result";

        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = StaticValues.showProgress(getActivity());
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
                    // A refusal still returns walletObj. Only resResult set to failed tells
                    // onPostExecute to show the refusal instead of a balance.
                    if (walletObj.has(TAG_RESULT)) {
                        refusal = walletObj.getString(TAG_RESULT);
                        JSONParser.resResult = "failed";
                    }
                    return walletObj;
                }
            } catch (Exception e) {
                // Any exception, including a missing GetWallet object, is printed, and the task
                // returns null.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject walletObj) {
            pdialog.dismiss();
            // The request-problem check runs first. When it returns true, no view is updated.
            if (StaticValues.showRequestProblem(getActivity(), retry)) {
                return;
            }
            // resResult is static and shared through JSONParser, so what shows depends on its
            // current value. failed shows the refusal, success with an object shows the balance,
            // and any other value leaves both views unchanged.
            if (JSONParser.resResult.equals("failed")) {
                tvMessage.setText(refusal);
            } else if (JSONParser.resResult.equals("success") && walletObj != null) {
                // optString yields an empty string when balance is absent.
                tvBalance.setText(walletObj.optString(TAG_BALANCE));
            }
        }
    }
}
