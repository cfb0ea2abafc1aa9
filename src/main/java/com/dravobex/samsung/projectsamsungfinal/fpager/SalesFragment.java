/*
 * A page where the officer enters four monthly figures for the shop: the brand's own value and
 * volume, and all brands' value and volume. onCreateView keeps the four fields and makes the
 * fragment the submit button's listener. onClick reads the fields and stops if any is blank;
 * otherwise it posts them with the stored access token and the shop id held statically on
 * MainActivity. The outcome is shown only as a toast. The host must implement the listener
 * interface, or attaching throws.
 */
package com.dravobex.samsung.projectsamsungfinal.fpager;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dravobex.samsung.projectsamsungfinal.MainActivity;
import com.dravobex.samsung.projectsamsungfinal.R;
import com.dravobex.samsung.projectsamsungfinal.helpers.LoginSharedPreferences;
import com.dravobex.samsung.projectsamsungfinal.internet.GenerateService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Page where the officer reports this month's totals of the shop: Samsung value and volume, and
 * all brands' value and volume.
 */
public class SalesFragment extends Fragment implements View.OnClickListener {

    /**
     * Bound in onCreateView and read on each click; their text is sent as strings, not parsed into
     * numbers.
     */
    private EditText mSamsungValue, mSamsungVolume, mAllValue, mAllVolume;

    private OnSalesFragmentInteractionListener mListener;

    public SalesFragment() {
    }

    public static SalesFragment newInstance() {
        return new SalesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sales, container, false);
        mSamsungValue = v.findViewById(R.id.samsungValue);
        mSamsungVolume = v.findViewById(R.id.samsungVolume);
        mAllValue = v.findViewById(R.id.allValue);
        mAllVolume = v.findViewById(R.id.allVolume);
        Button submit = v.findViewById(R.id.salesSubmit);
        submit.setOnClickListener(this);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked on attach, so a host without the interface fails as soon as the page is added.
        if (context instanceof OnSalesFragmentInteractionListener) {
            mListener = (OnSalesFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSalesFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment holds no reference to its former activity.
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        String samsungValue = mSamsungValue.getText().toString();
        String samsungVolume = mSamsungVolume.getText().toString();
        String allValue = mAllValue.getText().toString();
        String allVolume = mAllVolume.getText().toString();
        // Only emptiness stops the post: any non-empty text, such as "12a" or a single space, is
        // sent as typed.
        if (samsungValue.isEmpty() || samsungVolume.isEmpty() || allValue.isEmpty() || allVolume.isEmpty()) {
            Toast.makeText(getContext(), "Fill the data", Toast.LENGTH_SHORT).show();
            return;
        }
        String sfo = new LoginSharedPreferences(getContext()).getAccessToken();
        // Retrofit's enqueue runs the request off the main thread and calls back on the main
        // thread, so the toasts can be shown directly from the callbacks.
        new GenerateService().getAPI().postSalesMonth(sfo, MainActivity.shop_id, samsungValue, samsungVolume, allValue, allVolume)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A reply with a non-2xx code counts as Failed; onFailure is reached only
                        // when no reply arrives.
                        Toast.makeText(getContext(), response.isSuccessful() ? "Done" : "Failed", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(getContext(), "Internet Problem", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public interface OnSalesFragmentInteractionListener {
        void onSalesFragmentInteraction(Uri uri);
    }
}
