package com.telbetec.bestveggies;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.telbetec.bestveggies.JSON.JSONParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What LoginActivity, RegistrationActivity and EditProfileActivity share: the toolbar whose Up
 * closes the form, and the form's request, sent after the network check.
 */
public abstract class FormActivity extends AppCompatActivity {
    Toolbar mToolbar;
    // RETRY in the dialogs goes back through the network check with a new task.
    Runnable retry = new Runnable() {
        public void run() {
            callService();
        }
    };

    /** Shows the layout with its toolbar as the action bar, titled, with Up. */
    void setContentView(int layout, String title) {
        setContentView(layout);
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /** The form's request, built on the main thread from what the form holds now. */
    abstract FormRequest newRequest();

    void callService() {
        if (StaticValues.isNetworkAvailable(FormActivity.this)) {
            newRequest().execute();
        } else {
            StaticValues.showNetworkDialog(FormActivity.this, retry);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts params1 and the APIKEY to the endpoint behind the progress dialog. The answer under the
     * endpoint's name holds "success", passed to onSuccess, or "result", the service's refusal,
     * shown as a toast while the form stays open.
     */
    abstract class FormRequest extends AsyncTask<String, String, JSONObject> {
        public static final String TAG_RESULT = "result";
        public static final String TAG_SUCCESS = "success";

        JSONParser jsonParser = new JSONParser();
        HashMap<String, String> params1 = new HashMap<String, String>();
        String endpoint, finalUrl;
        ProgressDialog pdialog;

        FormRequest(String endpoint) {
            this.endpoint = endpoint;
            finalUrl = StaticValues.SERVICE_URL + "/" + endpoint;
        }

        abstract void onSuccess(JSONObject success) throws JSONException;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = StaticValues.showProgress(FormActivity.this);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            params1.put("APIKEY", StaticValues.API_KEY);
            JSONObject json = jsonParser.makeHttpRequest(finalUrl, "POST", params1);
            if (json != null) {
                Log.d("JSON result", json.toString());
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pdialog.dismiss();
            if (!StaticValues.showRequestProblem(FormActivity.this, retry) && json != null) {
                try {
                    JSONObject jsonObject = json.getJSONObject(endpoint);
                    if (jsonObject.has(TAG_SUCCESS)) {
                        onSuccess(jsonObject.getJSONObject(TAG_SUCCESS));
                    } else if (jsonObject.has(TAG_RESULT)) {
                        Toast.makeText(getApplicationContext(), jsonObject.getString(TAG_RESULT), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
