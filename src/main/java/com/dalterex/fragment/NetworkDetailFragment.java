/*
 * Shows the details of one network and lets the user keep it as a favorite or report a problem
 * with it. newInstance stores the id and name as arguments, and onCreate reads them. onViewCreated
 * binds the views, shows the name and calls loadDetails, which fetches details by id and fills the
 * page. The favorite button is a toggle kept in step with the ObjectBox store: each handler
 * changes the store, updates the button and installs the opposite handler. The pending detail call
 * is held in a field so that a new load or onDestroy can cancel it.
 */
package com.dalterex.fragment;

import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.dalterex.R;
import com.dalterex.View.ReportDialog;
import com.dalterex.View.VerticalTextView;
import com.dalterex.b0.request.ProblemReportRequest;
import com.dalterex.b0.response.BaseResponse;
import com.dalterex.b0.response.ProviderInfoResponse;
import com.dalterex.model.FavoriteModel;
import com.dalterex.model.FavoriteModelInfo;
import com.dalterex.network.ApiCallback;
import com.dalterex.network.RetrofitProvider;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.GlideProvider;
import com.dalterex.utils.Logger;
import com.dalterex.utils.ObjectBoxHolder;
import com.dalterex.utils.ViewHelper;
import com.google.android.material.card.MaterialCardView;
import com.nex3z.flowlayout.FlowLayout;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

public class NetworkDetailFragment extends Fragment {
    VerticalTextView titleView;
    AppCompatImageView coverImage;
    MaterialCardView coverHolder;
    AppCompatTextView descriptionView;
    AppCompatTextView countryView;
    AppCompatTextView frequencyView;
    AppCompatTextView websiteView;
    AppCompatButton favoriteButton;
    LinearLayout reportLayout;
    FlowLayout tagsFlow;
    /**
     * Stays 0, and networkName stays empty, when the fragment has no arguments.
     */
    int networkId = 0;
    String networkName = "";
    Box<FavoriteModel> favoriteBox;
    /**
     * The in-flight detail call, kept so that loadDetails and onDestroy can cancel it.
     */
    retrofit2.Call<ProviderInfoResponse> detailRequest;

    /**
     * id and name go into a Bundle under "id" and "name", the keys onCreate reads back.
     */
    public static NetworkDetailFragment newInstance(int id, String name) {
        NetworkDetailFragment fragment = new NetworkDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("id", id);
        arguments.putString("name", name);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Matches the stored favorite by mainId equal to networkId. With no match, nothing is
     * passed to the box, yet the button still resets to the add state.
     */
    private void removeFromFavorites(ProviderInfoResponse response, View v) {
        QueryBuilder<FavoriteModel> queryBuilder = favoriteBox.query();

        queryBuilder.equal(FavoriteModelInfo.mainId, networkId);
        FavoriteModel favoriteModel = queryBuilder.build().findFirst();

        if (favoriteModel != null)
            favoriteBox.remove(favoriteModel);

        favoriteButton.setText(getResources().getString(R.string.add_to_watchlist));
        // With loEnabled the star goes in the left drawable slot, otherwise in the right one.
        if (AppConfig.loEnabled)
            favoriteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_border_white_24dp, 0, 0, 0);
        else
            favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_border_white_24dp, 0);
        // Swapping the listener turns the next click into an add.
        favoriteButton.setOnClickListener(makeAddClickListener(response));
    }

    private View.OnClickListener makeAddClickListener(final ProviderInfoResponse response) {
        return v -> addToFavorites(response, v);
    }

    private View.OnClickListener makeRemoveClickListener(final ProviderInfoResponse response) {
        return v -> removeFromFavorites(response, v);
    }

    private void addToFavorites(ProviderInfoResponse response, View v) {
        // Built from networkId and the loaded response's name, icon and website.
        FavoriteModel favoriteModel = new FavoriteModel(networkId, response.getName(),
                response.getIcon(), response.getWebsite());
        favoriteBox.put(favoriteModel);

        favoriteButton.setText(getResources().getString(R.string.remove_from_watchlist));
        if (AppConfig.loEnabled)
        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_white_24dp, 0, 0, 0);
        else
            favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_star_white_24dp, 0);
        // The next click now removes the record.
        favoriteButton.setOnClickListener(makeRemoveClickListener(response));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            networkId = getArguments().getInt("id");
            networkName = getArguments().getString("name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_network, container, false);
    }

    void loadDetails() {
        // Cancelling any earlier call first means only the latest request can update the views.
        if (detailRequest != null)
            detailRequest.cancel();
        detailRequest = RetrofitProvider.getNetworkApi().getNetworkById(AppConfig.authorization, networkId, AppConfig.loEnabled);
        detailRequest.enqueue(new ApiCallback<ProviderInfoResponse>() {
            @Override
            public void onSuccess(retrofit2.Response<ProviderInfoResponse> response) {
                Logger.LogLevel debug = Logger.LogLevel.debug;
                Logger.logDetailed(debug, "iptv", "ApiClient.network() onRequestSuccess");
                ProviderInfoResponse body = response.body();
                // A null body, or a null or empty file list, leaves the page as inflated: no
                // favorite listener, no details and no report click.
                if (body != null && body.getFiles() != null &&
                        body.getFiles().size() > 0) {
                    QueryBuilder<FavoriteModel> queryBuilder = favoriteBox.query();

                    queryBuilder.equal(FavoriteModelInfo.mainId, networkId);
                    final FavoriteModel favoriteModel = queryBuilder.build().findFirst();

                    // With no stored match only the add listener is set; the button's text and
                    // icon stay as the layout defines them.
                    if (favoriteModel == null) {
                        favoriteButton.setOnClickListener(makeAddClickListener(body));
                    } else {
                        favoriteButton.setText(getResources().getString(R.string.remove_from_watchlist));
                        if (AppConfig.loEnabled)
                            favoriteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_white_24dp, 0, 0, 0);
                        else
                            favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_star_white_24dp, 0);
                        favoriteButton.setOnClickListener(makeRemoveClickListener(body));
                    }
                    Logger.log(debug, body.getDescription());
                    // Description and frequency are parsed as HTML into spannable text; country
                    // and website are set as plain strings.
                    descriptionView.setText(Html.fromHtml(body.getDescription()), TextView.BufferType.SPANNABLE);
                    countryView.setText(body.getCountry());
                    frequencyView.setText(Html.fromHtml(body.getFrequency()), TextView.BufferType.SPANNABLE);
                    websiteView.setText(body.getWebsite());

                    titleView.setVisibility(View.VISIBLE);
                    coverHolder.setVisibility(View.VISIBLE);

                    if (getContext() != null)
                        GlideProvider.with(getContext())
                            .load(body.getIcon())
                            .centerCrop()
                            .into(coverImage);


                    // The length check uses the name from the arguments, not the response. A
                    // 23-character name drops the title to 22dip and adds padding, while a
                    // 22-character name keeps the layout's size.
                    if (networkName.length() > 22) {
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                        titleView.setPadding(ViewHelper.toPixels(16), ViewHelper.toPixels(12), ViewHelper.toPixels(16), 0);
                    }
                    // One animation object, fading from transparent to opaque over 350 ms, drives
                    // both the title and the cover.
                    AlphaAnimation anim = new AlphaAnimation(0, 1);
                    anim.setDuration(350);
                    titleView.startAnimation(anim);
                    coverHolder.startAnimation(anim);

                    // Tags are added only when categories exist and getActivity() is non-null.
                    if (body.getCategories().size() != 0) {
                        if (getActivity() != null) {
                            ViewHelper.addTags(getActivity(), tagsFlow, body.getCategories());

                        }
                    }

                    // Reporting becomes possible only after a successful load with files.
                    reportLayout.setOnClickListener(v -> showReportDialog(v));
                }
            }

            @Override
            public void onErrorMessage(int code, final String message) {
                // Failures are only logged; the page stays as inflated and no retry is offered.
                Logger.logDetailed(Logger.LogLevel.debug, "iptv", "ApiClient.network() onRequestNotSuccess");
            }
            @Override
            public void onError(Throwable e) {
                Logger.logDetailed(Logger.LogLevel.debug, "iptv", "ApiClient.network() onRequestFail");
            }

            // Needs a context, so nothing opens once the fragment is detached.
            private void showReportDialog(View v) {
                if (getContext() != null) {
                    final ReportDialog dialog = new ReportDialog(getContext());
                    dialog.show();
                    dialog.configureProblemOptions();
                    dialog.setDoneListener(doneButton -> onDoneClick(dialog, doneButton));
                }
            }

            private void onDoneClick(ReportDialog dialog, View doneButton) {
                // A reason of 0 counts as no option chosen.
                int reason = dialog.getSelectedReason();
                String description = dialog.getDescription();
                Logger.log(Logger.LogLevel.info, "problem description : " + dialog.getDescription());

                // With a reason, the dialog closes before the request is sent with the id, reason
                // and description; success shows a thank-you toast, and both failure callbacks do
                // nothing. Without a reason, the dialog stays open and a toast asks for a choice.
                if (reason != 0) {
                    dialog.dismiss();
                    retrofit2.Call<BaseResponse> reportCall = RetrofitProvider.getUserApi().reportUser(AppConfig.authorization,
                            new ProblemReportRequest(networkId, reason, description));
                    reportCall.enqueue(new ApiCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(retrofit2.Response<BaseResponse> response) {
                            // The dialog's context, as the page may have been left by now.
                            Toast.makeText(dialog.getContext(), dialog.getContext().getString(R.string.thank_for_your_report),Toast.LENGTH_LONG).show();                        }

                        @Override
                        public void onErrorMessage(int code, String message) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
                } else {

                    Toast.makeText(getContext(), getResources().getString(R.string.must_select_option_to_submit),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before loadDetails, whose success callback queries this box.
        favoriteBox = ObjectBoxHolder.getStore().boxFor(FavoriteModel.class);
        titleView = view.findViewById(R.id.title);
        coverImage = view.findViewById(R.id.cover);
        coverHolder = view.findViewById(R.id.coverHolder);
        descriptionView = view.findViewById(R.id.description);
        countryView = view.findViewById(R.id.country);
        frequencyView = view.findViewById(R.id.frequency);
        websiteView = view.findViewById(R.id.website);
        favoriteButton = view.findViewById(R.id.addToFavorite);
        reportLayout = view.findViewById(R.id.report);
        tagsFlow = view.findViewById(R.id.tagsFlow);

        // The name from the arguments is shown at once, before any details arrive.
        titleView.setText(networkName);

        loadDetails();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling means a response arriving after destruction no longer reaches onSuccess and
        // its view updates.
        if (detailRequest != null)
            detailRequest.cancel();
    }

}
