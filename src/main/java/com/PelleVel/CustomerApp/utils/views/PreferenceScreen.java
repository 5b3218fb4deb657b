/*
 * Shows a non-cancelable preferences dialog over a login activity, where the user picks suburbs,
 * property types, a price range, a reason for visiting, how they heard about the app and whether
 * to remember these choices, and then sends them to the server. The constructor uses the suburb
 * and property-type lists it is given, or, when the suburb list is null, first loads both lists
 * from PreferenceManager on a background thread and finishes setup on the UI thread. Setup runs in
 * a fixed order: initVarible builds the choice lists, showPreferenceScreen inflates the dialog and
 * wires views, adapters and listeners, setInitialValue fills in earlier answers, and
 * showMinMAxPrice places the range-bar thumbs. The current selections are kept in view state
 * (field text, image-button tags, unit labels) and in the checked flags of propertyTypeList, and
 * sendCustomerPrefernceData reads them back from there to build the request.
 */
package com.PelleVel.CustomerApp.utils.views;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.LoginActivity;
import com.PelleVel.CustomerApp.adapter.CheckBoxAdapter;
import com.PelleVel.CustomerApp.adapter.CheckBoxAdapterClass;
import com.PelleVel.CustomerApp.adapter.CheckBoxAdapterNew;
import com.PelleVel.CustomerApp.adapter.PlaceAutoCompleteAdapterNew;
import com.PelleVel.CustomerApp.adapter.SuburbSuggestionsAdapter;
import com.PelleVel.CustomerApp.adapter.TextViewOnlyDropDownAdapter;
import com.PelleVel.CustomerApp.fragments.OKCancelDialogFragment;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.BaseResponseModel;
import com.PelleVel.CustomerApp.models.CheckBoxItemModel;
import com.PelleVel.CustomerApp.models.PreferenceCheckBoxModelItem;
import com.PelleVel.CustomerApp.models.PropertyTypes;
import com.PelleVel.CustomerApp.models.customer_preference.CustomerPreferenceRequestModel;
import com.PelleVel.CustomerApp.models.customer_preference_choice.CustomerPrefernceChoiceResponseModel;
import com.PelleVel.CustomerApp.models.customer_preference_choice.HowDidYouHearAboutUsModel;
import com.PelleVel.CustomerApp.models.customer_preference_choice.IdChoiceModel;
import com.PelleVel.CustomerApp.models.customer_preference_choice.WhyAreYouHereForModel;
import com.PelleVel.CustomerApp.models.property_search.Suberb;
import com.PelleVel.CustomerApp.retrofit.RetrofitCallback;
import com.PelleVel.CustomerApp.retrofit.RetrofitManager;
import com.PelleVel.CustomerApp.utils.AppUtilities;
import com.PelleVel.CustomerApp.utils.AutoCompletTVForProprteyListNew;
import com.PelleVel.CustomerApp.utils.SpaceTokenizer;
import com.PelleVel.CustomerApp.utils.views.rangebar.RangeBar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;

/**
 * Implements the checkbox adapter's click callback so that CheckBoxAdapter, which receives this
 * instance in setAdapters, can report taps through onItemClicked.
 */
public class PreferenceScreen implements CheckBoxAdapterNew.ItemClickListener{
    /**
     * Height in dp, converted with AppUtilities.dpToPixels, that caps the suburb suggestion popup
     * once it holds more than three rows.
     */
    private static final int DROPDOWN_HEIGHT = 150;
    /**
     * The three unit labels below are also read back in sendCustomerPrefernceData to turn the
     * shown number into an amount, so the text in tvUnitMin and tvUnitMax must match one of these
     * strings exactly.
     */
    private static final String THOUSAND = "K";
    private static final String MILLION = "M";
    private static final String MILLIONPlus = "M+";
    private ArrayList<CheckBoxItemModel> intrestedPropertyLists = new ArrayList<CheckBoxItemModel>();
    /**
     * Built in initVarible. The checked flags in propertyTypeList are what gets submitted, and
     * suburbsList is what the suburb filter searches.
     */
    private ArrayList<PreferenceCheckBoxModelItem> propertyTypeList,suburbsList,howHearAboutUsList;
    private ArrayList<WhyAreYouHereForModel> whyAreYouHereList;
    /**
     * State of the remember-preferences checkbox. initVarible sets it to true, checkBoxPref clicks
     * toggle it, and it is sent as shouldRememberPrefernce.
     */
    private boolean isChecked;
    private ImageButton checkBoxPref;
    /**
     * Each button stores its state as an Integer tag of 1 (checked) or 0. The click handlers keep
     * at most one tag at 1, and sendCustomerPrefernceData reads the tags.
     */
    private ImageButton radioButtonLookingToBuy,radioButtonResearchingToSell,radioButtonOther;
    private LoginActivity homeActivity;
    private CheckBoxAdapter propertyListAdapter;
    private CheckBoxAdapterClass intrestedPropertyListAdapter;
    private PlaceAutoCompleteAdapterNew  suburbsListAdapter;
    private ListPopupWindow listPropertyTypes;
    private ImageView imgClear;
    private MultiAutoCompleteTextView autoCompltTvWhatSubrubs;
    private AutoCompletTVForProprteyListNew autoCompltTvWhatProperties;
    private AutoCompleteTVforHearAboutUS autoCompleteHowDidYouHear;
    private TextViewOnlyDropDownAdapter hearAboutUsAdaptetr;
    /**
     * Debounce timer for suburb filtering. A cancelled Timer cannot schedule again, so each text
     * change replaces it with a new one.
     */
    private Timer timer;
    private String previousString="";
    private RangeBar rangeSeekbar;
    private float startMinValue ;
    private float startMaxValue;
    private TextView tvMin,tvMax,tvUnitMin,tvUnitMax,tvLookingToBuy,tvResearchingToSell,tvOther,
            tvConstAUD1,tvConstAUD2,tvConstDollar1,tvConstDollar2;
    private Button buttonGetStarted;
    private Button tvSkip;
    /**
     * Both are false until the first range-bar callback. That first callback shows the saved
     * prices through showChoosenMinPrice and showChoosenMAxPrice, and later callbacks format the
     * thumb indices instead.
     */
    private boolean isMinFirst,isMaxFirst;
    private CustomerPrefernceChoiceResponseModel response;
    private TextInputLayout tilWhatProperties;
    private ScrollView llHome;
    private ListPopupWindow listSuburbSuggestions;
    /**
     * Backing list for the suburb popup. The popup's click handler reads the picked row from it by
     * position, and ValueFilter.publishResults refills it.
     */
    private List<PreferenceCheckBoxModelItem> suggestions;
    private ValueFilter suburbFilter;
    private ProgressDialog progressDialog;
    /**
     * Debounce delay in milliseconds between the last keystroke in the suburb field and the filter
     * run.
     */
    private final long DELAY = 300;
    /**
     * Compared against the radio-button tags. These equal the literal 1 and 0 used elsewhere,
     * because every tag is set as an autoboxed Integer.
     */
    private final static int CHECKED = 1;
    private final static int UNCHECKED = 0;
    private ArrayList<Suberb> localSuburbList;
    private ArrayList<PropertyTypes> localPropertyTypeList;

    /**
     * Requires a non-null response with data. The dialog is built here, either right away or after
     * an asynchronous load, so the caller does not need to call anything else.
     */
    public PreferenceScreen(LoginActivity homeActivity, CustomerPrefernceChoiceResponseModel response,
                            ArrayList<Suberb>localSuburbList, ArrayList<PropertyTypes>localPropertyTypeList) {
        this.homeActivity = homeActivity;
        this.homeActivity=homeActivity;
        this.response = response;
        this.localPropertyTypeList=localPropertyTypeList;
        this.localSuburbList=localSuburbList;
        suburbFilter = new ValueFilter();
        suggestions = new ArrayList<>();
        // A null suburb list makes readDataAsynctask load both the suburb and the property-type
        // lists from stored preferences, replacing the property-type list that was passed in.
        if (localSuburbList==null){
            readDataAsynctask();
        }else {
            initVarible();
            showPreferenceScreen();
        // Earlier answers are copied into the views only when the server reports the questionnaire
        // as answered. Otherwise the defaults set in initPrefresenceView and initVarible remain.
        if (response.getData().getIsAnswered()){
            setInitialValue();
        }
        showMinMAxPrice();
        }
    }

    private void setInitialValue() {
        showChoosenSuburbList();
        showChoosenPropertyList();
        showChoosenWhyHere();
        showChoosenHHowHearAboutUs();
        showChoosenRemindMeOrNot();
    }


    /**
     * Converts stored prices into range-bar indices of 100000 each. For example, a min of 300000
     * and a max of 1500000 become thumbs 3 and 15. With no answers, 0 and 2600000 give thumbs 0
     * and 26, the "2.5 M+" end. Integer.parseInt throws if a stored price is not a whole number.
     */
    private void showMinMAxPrice() {
        int  minValue,maxValue;
        if (response.getData().getIsAnswered()){
            minValue=Integer.parseInt(response.getData().getAnswers().getMinPrice());
            maxValue=Integer.parseInt(response.getData().getAnswers().getMaxPrice());
        }else {
            minValue=0;
            maxValue=2600000;
        }
        if (minValue==0){
            startMinValue=0;
        }else {
            startMinValue=minValue/100000;
        }
        if (maxValue==0){
            startMaxValue=0;
        }else {
            startMaxValue=maxValue/100000;
            rangeSeekbar.setThumbIndices(minValue/100000,maxValue/100000);
        }
    }

    /**
     * Appends "label; " for each saved suburb id, in suburbsList order. The result uses the same
     * "; "-separated format that the popup click handler writes and that sendCustomerPrefernceData
     * splits, so a saved suburb is resubmitted unless the user removes it.
     */
    private void showChoosenSuburbList() {
        String []suburbs=response.getData().getAnswers().getSuburbs();
        for (int i=0;i<suburbsList.size();i++){
            String suburbId=suburbsList.get(i).getIdChoiceModel().getId();
            for (int j=0;j<suburbs.length;j++){
                if (suburbId.equals(suburbs[j])){
                    autoCompltTvWhatSubrubs.setText(autoCompltTvWhatSubrubs.getText()+suburbsList.get(i).getIdChoiceModel().getChoice()+"; ");
                }
            }
        }
    }
    /**
     * Writes the saved property-type labels comma-joined, with no comma before the first one, and
     * marks each match as checked. Those flags are what the checkbox adapter shows and what
     * sendCustomerPrefernceData submits.
     */
    private void showChoosenPropertyList() {
        int count=0;
        String []propertyTypes=response.getData().getAnswers().getPropertyTypes();
        for (int i=0;i<propertyTypeList.size();i++){
            String propertyTypeId=propertyTypeList.get(i).getIdChoiceModel().getId();
            for (int j=0;j<propertyTypes.length;j++){
                if (propertyTypeId.equals(propertyTypes[j])){
                    if (count==0){
                        autoCompltTvWhatProperties.setText(autoCompltTvWhatProperties.getText()+propertyTypeList.get(i).getIdChoiceModel().getChoice());
                    }
                    else {
                        autoCompltTvWhatProperties.setText(autoCompltTvWhatProperties.getText()+","+propertyTypeList.get(i).getIdChoiceModel().getChoice());
                    }
                    count++;
                    propertyTypeList.get(i).setChecked(true);
                }
            }
        }
    }

    /**
     * Formats the saved minimum price into tvMin and tvUnitMin. 0 gives "0" with no unit. Up to
     * 900000 it shows thousands, so 300000 becomes "300" with "K". Up to 2500000 it shows
     * millions, so 1500000 becomes "1.5" with "M" and 1000000 becomes "1.0", which the ".0"
     * removal turns into "1".
     */
    private void showChoosenMinPrice() {
        float minValue;
        if (response.getData().getIsAnswered()){
            minValue=Float.parseFloat(response.getData().getAnswers().getMinPrice());
        }else {
            minValue=0;
        }
        if (minValue==0){
            startMinValue=0;
            tvMin.setText("0");
            tvUnitMin.setText("");
        }
        else if (minValue<=900000){
            startMinValue=(int)minValue/1000;
            tvMin.setText(String.valueOf((int)minValue/1000));
            tvUnitMin.setText(THOUSAND);
        }
        else if (minValue<=2500000)
        {
            startMinValue=(int)minValue/100000;
            String  s=String.valueOf(minValue/1000000);
            tvMin.setText(s.replace(".0",""));
            tvUnitMin.setText(MILLION);
        }
        else {
            // Above 2500000 the minimum is stored as the hidden label "2.5 M+". Because the unit
            // text is "M+", sendCustomerPrefernceData later sends 2600000.
            tvMin.setText("2.5");
            startMinValue=(2500000+100000)/100000;
            tvUnitMin.setText(MILLIONPlus);
            tvUnitMin.setVisibility(View.INVISIBLE);
            tvMin.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same banding as the minimum. A stored maximum of 0, or an unanswered default of 2600000, is
     * shown as "2.5 M+", which submission converts to 2600000. Unlike the minimum, the M+ label
     * stays visible.
     */
    private void showChoosenMAxPrice() {
        float maxValue;
        if (response.getData().getIsAnswered()){
            maxValue=Float.parseFloat(response.getData().getAnswers().getMaxPrice());
        }else {
            maxValue=2600000;
        }

        if (maxValue==0){
            startMaxValue=0;
            tvMax.setText("2.5");
            tvUnitMax.setText(MILLIONPlus);
        }
        else if (maxValue<=900000){
            startMaxValue=(int)maxValue/1000;
            tvMax.setText(String.valueOf((int)maxValue/1000));
            tvUnitMax.setText(THOUSAND);
        }
        else if (maxValue<=2500000)
        {

            startMaxValue=(int)maxValue/100000;
            String  s=String.valueOf(maxValue/1000000);
            tvMax.setText(s.replace(".0",""));
            tvUnitMax.setText(MILLION);
        }
        else {
            startMaxValue=(2500000+100000)/100000;
            tvMax.setText("2.5");
            tvUnitMax.setText(MILLIONPlus);
        }
    }

    /**
     * Maps the saved reason id to a button by its position in whyAreYouHereList (0, 1 or 2). All
     * tags are cleared first, so an id that matches nothing, or matches only from position 3 on,
     * leaves every button unchecked.
     */
    private void showChoosenWhyHere() {
        String whyAreYouHereFor=response.getData().getAnswers().getWhyAreYouHereFor();
        radioButtonLookingToBuy.setTag(0);
        radioButtonResearchingToSell.setTag(0);
        radioButtonOther.setTag(0);
        for (int i=0;i<whyAreYouHereList.size();i++){
            if (whyAreYouHereFor.equals(whyAreYouHereList.get(i).getId())){
                if (i==0){
                    radioButtonLookingToBuy.setTag(1);
                }else if (i==1){
                    radioButtonResearchingToSell.setTag(1);
                }else if (i==2){
                    radioButtonOther.setTag(1);
                }
                break;
            }
        }
        setRadioButtonBackGroundImage();
    }
    /**
     * Puts the label into the field and the choice id into its tag. Submission parses the tag as
     * an int, so the two must stay in step. If no id matches, the field keeps its current text.
     */
    private void showChoosenHHowHearAboutUs() {
        String howDidYouHearAboutUs=response.getData().getAnswers().getHowDidYouHearAboutUs();
        for (int i=0;i<howHearAboutUsList.size();i++){
            if (howDidYouHearAboutUs.equals(howHearAboutUsList.get(i).getIdChoiceModel().getId()))
            {
                autoCompleteHowDidYouHear.setTag(howHearAboutUsList.get(i).getIdChoiceModel().getId());
                autoCompleteHowDidYouHear.setText(howHearAboutUsList.get(i).getIdChoiceModel().getChoice());
            }
        }
    }
    /**
     * Sets both the checkbox image and isChecked from the saved flag, so what is shown and what is
     * submitted agree.
     */
    private void showChoosenRemindMeOrNot() {
        boolean rememberPreference=response.getData().getAnswers().getRememberPrefernce();
        if (rememberPreference){
            checkBoxPref.setBackground(ContextCompat.getDrawable(homeActivity,R.drawable.round_check_box_checked));
            isChecked=true;
        }
        else{
            checkBoxPref.setBackground(ContextCompat.getDrawable(homeActivity,R.drawable.check_box_new_round_unchecked));
            isChecked=false;
        }
    }

    /**
     * Nothing is built while the activity is finishing, because a dialog cannot be attached to a
     * window that is going away.
     */
    private void showPreferenceScreen() {
        if (!homeActivity.isFinishing()){
            AlertDialog.Builder builder=new AlertDialog.Builder(homeActivity);
            View view=homeActivity.getLayoutInflater().inflate(R.layout.alert_preference,null);
            builder.setView(view);
            AlertDialog alertDialog=builder.create();
            // The dialog is not cancelable. The back key is handled by the key listeners below,
            // which only close open dropdowns.
            alertDialog.setCancelable(false);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Clears FLAG_FULLSCREEN on the activity's window, not on the dialog's, before the
            // dialog is shown.
            WindowManager.LayoutParams wmlp = homeActivity.getWindow().getAttributes();
            wmlp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            homeActivity.getWindow().setAttributes(wmlp);
            // show() runs before the view lookups in initPrefresenceView because those go through
            // alertDialog.findViewById, which needs the dialog's content to be installed.
            alertDialog.show();
            AppUtilities.setMaxWidthForAlertDialog(alertDialog);
            // Back presses that reach the content view close the three dropdowns and are consumed,
            // so they never dismiss the dialog.
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        autoCompltTvWhatSubrubs.dismissDropDown();
                        autoCompltTvWhatProperties.closeDropDown();
                        autoCompleteHowDidYouHear.dismissDropDown();
                        return true;
                    }
                    return false;
                }
            });
            // Sets one font across the whole inflated tree. initPrefresenceView then gives the
            // three reason labels a lighter face, so this call must come first.
            AppUtilities.changeAllFontsToMuseoSans500(homeActivity, view);

            // Order matters: views are looked up first, adapters need those views, and listeners
            // need both, including the Timer created earlier in initVarible.
            initPrefresenceView(alertDialog);
            setAdapters();
            setListnerers(alertDialog);
        }
    }

    /**
     * Converts the local suburbs and property types, plus the response's reason and source lists,
     * into choice items. A suburb label is "name, state postcode", for example "A, B 1234".
     * sendCustomerPrefernceData rebuilds this same string to map typed text back to ids, so both
     * places must build it the same way.
     */
    private void initVarible() {
        listSuburbSuggestions = new ListPopupWindow(homeActivity);
        propertyTypeList=new ArrayList<>();
        suburbsList=new ArrayList<>();
        howHearAboutUsList=new ArrayList<>();
        whyAreYouHereList=new ArrayList<>();
        listPropertyTypes=new ListPopupWindow(homeActivity);
        // Remember-preferences starts checked. A saved answer can override this later in
        // showChoosenRemindMeOrNot.
        isChecked=true;
        timer=new Timer();
        for (int i=0;i<localSuburbList.size();i++){
            IdChoiceModel idChoiceModel=new IdChoiceModel();
            idChoiceModel.setId(localSuburbList.get(i).getId());
            idChoiceModel.setChoice(localSuburbList.get(i).getName()+", " +localSuburbList.get(i).getState()+" "+localSuburbList.get(i).getPostalCode());
            suburbsList.add(new PreferenceCheckBoxModelItem(idChoiceModel,false));
        }
        for (int i=0;i<localPropertyTypeList.size();i++){
            IdChoiceModel idChoiceModel=new IdChoiceModel();
            idChoiceModel.setId(localPropertyTypeList.get(i).getId());
            idChoiceModel.setChoice(localPropertyTypeList.get(i).getPropertyType());
            propertyTypeList.add(new PreferenceCheckBoxModelItem(idChoiceModel,false));
        }

        List<HowDidYouHearAboutUsModel> howDidYouHearAboutUsModels= response.getData().getHowDidYouHearAboutUs();
        for (int i=0;i<howDidYouHearAboutUsModels.size();i++){
            howHearAboutUsList.add(new PreferenceCheckBoxModelItem(howDidYouHearAboutUsModels.get(i),false));
        }
        List<WhyAreYouHereForModel>   whyAreYouHereForModels = response.getData().getWhyAreYouHereFor();
        for (int i=0;i<whyAreYouHereForModels.size();i++){
            whyAreYouHereList.add(whyAreYouHereForModels.get(i));
        }
    }

    /**
     * Suburb suggestions use a separate ListPopupWindow rather than the text view's own adapter.
     * The property and hear-about adapters receive this instance so they can call back into
     * setText, onItemClicked and setHowDidYouHearAboutUs.
     */
    private void setAdapters() {
        SuburbSuggestionsAdapter suburbSuggestionsAdapter = new SuburbSuggestionsAdapter(homeActivity,
                R.layout.item_with_text_view_only, suggestions);
        listSuburbSuggestions.setAnchorView(autoCompltTvWhatSubrubs);
        listSuburbSuggestions.setWidth(autoCompltTvWhatSubrubs.getWidth());
        listSuburbSuggestions.setModal(false);
        listSuburbSuggestions.setAdapter(suburbSuggestionsAdapter);
        listSuburbSuggestions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String test = "";
                String textToSet = autoCompltTvWhatSubrubs.getText().toString();
                if (textToSet.contains(";")){
                    if (checkIfAlreadySelectedSuburb(suggestions.get(position).getIdChoiceModel().getChoice())){
                        // If the pick is already listed, only the partial text is dropped. For
                        // example, "A, B 1; A, B" becomes "A, B 1;", since lastIndexOf("; ") + 1
                        // keeps the ';'.
                        textToSet = textToSet.substring(0,textToSet.lastIndexOf("; ")+1);
                    } else {
                        test = textToSet.substring(0, textToSet.lastIndexOf(";") + 1) + " ";
                        textToSet = test + suggestions.get(position).getIdChoiceModel().getChoice() + "; ";
                    }
                } else {
                    textToSet = suggestions.get(position).getIdChoiceModel().getChoice() + "; ";
                }
                autoCompltTvWhatSubrubs.setText(textToSet);
                autoCompltTvWhatSubrubs.setSelection(autoCompltTvWhatSubrubs.getText().length());
                listSuburbSuggestions.dismiss();
            }
        });
        propertyListAdapter = new CheckBoxAdapter(homeActivity,R.layout.item_drop_down_with_checkbox,
                propertyTypeList,this);
        autoCompltTvWhatProperties.setAdapter(propertyListAdapter);

        hearAboutUsAdaptetr = new TextViewOnlyDropDownAdapter(homeActivity, R.layout.item_with_text_view_only,
               howHearAboutUsList, this);
        autoCompleteHowDidYouHear.setAdapter(hearAboutUsAdaptetr);
    }

    /**
     * Splits the field on ';' and compares each trimmed entry to the choice, ignoring case. The
     * first match stops the scan.
     */
    private boolean checkIfAlreadySelectedSuburb(String choice){
        boolean isAlreadySelected = false;
        String[] strings = autoCompltTvWhatSubrubs.getText().toString().trim().split(";");
        if (strings.length > 0){
            for (String s : strings){
                if (choice.equalsIgnoreCase(s.trim())){
                    isAlreadySelected = true;
                    break;
                }
            }
        }
        return isAlreadySelected;
    }

    /**
     * Returns the suburbs whose label starts with the constraint, ignoring case, minus any whose
     * label equals a raw ';'-split piece of the field text. The list is empty if the constraint
     * contains ';'.
     */
    public ArrayList<PreferenceCheckBoxModelItem> getFilteredList(CharSequence constraint) {
        ArrayList<PreferenceCheckBoxModelItem> filteredList = new ArrayList<>();
        if (!constraint.toString().trim().contains(";")) {
            ArrayList<PreferenceCheckBoxModelItem> initialFilteredList = new ArrayList<>();
            // Got all values matching with entered characters from strings
            if (suburbsList != null && suburbsList.size() > 0) {
                for (PreferenceCheckBoxModelItem mItem : suburbsList) {
                    if (mItem.getIdChoiceModel().getChoice().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        initialFilteredList.add(mItem);
                    }
                }
            }

            String[] previousStrings = autoCompltTvWhatSubrubs.getText().toString().split(";");
            for (int j = 0; j < initialFilteredList.size(); j++) {
                boolean addToList = true;
                for (int i = 0; i < previousStrings.length; i++) {
                    if (initialFilteredList.get(j).getIdChoiceModel().getChoice().equalsIgnoreCase(previousStrings[i])) {
                        addToList = false;
                    }
                }
                if (addToList)
                    filteredList.add(initialFilteredList.get(j));
            }
        }
        return filteredList;
    }
    private void setListnerers(final AlertDialog alertDialog) {
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearLocations();
            }
        });
        // Mirrors the content view's back handling at dialog level. It closes dropdowns and
        // consumes the key, so the dialog stays open.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    autoCompltTvWhatSubrubs.dismissDropDown();
                    autoCompltTvWhatProperties.closeDropDown();
                    autoCompleteHowDidYouHear.dismissDropDown();
                    return true;
                }
                return false;
            }
        });
        // On finger-up, marks the preference step as done through updatePreference("true"), goes
        // home and closes the dialog. Returning false lets the button's own touch handling go on.
        tvSkip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    PreferenceManager.getInstance(homeActivity).updatePreference("true");
                    homeActivity.navigateToHome(false,false);
                    alertDialog.dismiss();
                }
                return false;
            }
        });
        // Touching the scroll area hides the keyboard on finger-down. Returning false keeps
        // scrolling working.
        llHome.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    homeActivity.hideKeyBoard(buttonGetStarted);
                }
                return false;
            }
        });
        autoCompltTvWhatSubrubs.addTextChangedListener(new TextWatcher() {
            String beforeTextChanged;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextChanged = s.toString();
            }
            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Any edit hides the current suggestions right away. The clear icon is shown only
                // while the field has text.
                listSuburbSuggestions.dismiss();
                if (s.length() > 0)
                    imgClear.setVisibility(View.VISIBLE);
                else
                    imgClear.setVisibility(View.INVISIBLE);
                // Debounce: filter only after typing pauses
                timer.cancel();
                // Only a keystroke followed by 300 ms without another edit reaches the filter. The
                // timer thread posts back to the UI thread, so filter calls and popup changes
                // happen on the main thread.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        homeActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String[] strings = s.toString().trim().split(";");
                                // Nothing is filtered when the text is empty or ends with ';' (an
                                // entry was just finished). Otherwise only the trimmed piece after
                                // the last ';' is searched, so "A, B 1; Ca" searches "Ca".
                                if (s.length() > 0 && strings.length > 0 && !s.toString().trim().endsWith(";")) {
                                    suburbFilter.filter(strings[strings.length - 1].trim());
                                }
                            }
                        });
                    }
                }, DELAY);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The property field cannot be typed into, because it has no key listener and TYPE_NULL
        // input. Touching it opens the checkbox dropdown and hides the keyboard.
        autoCompltTvWhatProperties.setKeyListener(null);
        autoCompltTvWhatProperties.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs for every touch event, including moves. Returning false leaves normal focus
                // and click handling to the view.
                autoCompltTvWhatProperties.showDropDown();
                homeActivity.hideKeyBoard(v);

                return false;
            }
        });
        autoCompleteHowDidYouHear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoCompleteHowDidYouHear.showDropDown();
                return false;
            }
        });
        // Each thumb index is 100000. Below 10 it shows index×100 with "K" (3 gives "300K", and 0
        // gives "0" with no unit). From 10 to 25 it shows index/10 with "M" (15 gives "1.5M", and
        // 10 gives "1.0", shown as "1"). Above 25 it shows "2.5 M+". The work is posted through a
        // Handler so the label updates run after the current callback returns.
        rangeSeekbar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener(){
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, final int leftThumbIndex, final int rightThumbIndex)
            {
                Handler refresh = new Handler();
                refresh.post(new Runnable() {
                    public void run()
                    {
                        // Makes the minimum labels visible first, undoing a hide left by an
                        // earlier "M+" state or by showChoosenMinPrice.
                        tvMin.setVisibility(View.VISIBLE);
                        tvUnitMin.setVisibility(View.VISIBLE);
                        tvConstAUD1.setVisibility(View.VISIBLE);
                        if (isMinFirst){
                            if (leftThumbIndex < 10) {
                                tvMin.setText(String.valueOf(leftThumbIndex * 100));
                                tvUnitMin.setText(THOUSAND);
                                if (leftThumbIndex==0){
                                    tvUnitMin.setText("");
                                }
                            } else if (leftThumbIndex <= 25) {
                                if (leftThumbIndex == 10) {
                                    String s = String.valueOf((float) leftThumbIndex / 10);
                                    tvMin.setText(s.replace(".0", ""));
                                } else {
                                    String s = String.valueOf((float) leftThumbIndex / 10);
                                    tvMin.setText(s.replace(".0", ""));
                                }
                                tvUnitMin.setText(MILLION);
                            } else {
                                // A minimum at the top index hides its labels. The hidden text
                                // still says "M+", which submission turns into 2600000.
                                tvMin.setText("2.5");
                                tvUnitMin.setText(MILLIONPlus);
                                tvMin.setVisibility(View.INVISIBLE);
                                tvUnitMin.setVisibility(View.INVISIBLE);
                                tvConstAUD1.setVisibility(View.INVISIBLE);
                            }
                        }else {
                            // On the first callback, the labels come from the saved price rather
                            // than from the thumb index passed in.
                            showChoosenMinPrice();
                            isMinFirst=true;
                        }
                        if (isMaxFirst){
                            if (rightThumbIndex < 10) {
                                tvMax.setText(String.valueOf(rightThumbIndex * 100));
                                tvUnitMax.setText(THOUSAND);
                                if (rightThumbIndex==0){
                                    tvUnitMax.setText("");
                                }
                            } else if (rightThumbIndex <= 25) {
                                if (rightThumbIndex == 10) {
                                    String s = String.valueOf((float) rightThumbIndex / 10);
                                    tvMax.setText(s.replace(".0", ""));
                                } else {
                                    String s = String.valueOf((float) rightThumbIndex / 10);
                                    tvMax.setText(s.replace(".0", ""));
                                }
                                tvUnitMax.setText(MILLION);
                            } else {
                                tvMax.setText("2.5");
                                tvUnitMax.setText(MILLIONPlus);
                            }
                        }else {
                            showChoosenMAxPrice();
                            isMaxFirst=true;
                        }
                    }
                });

            }
        });

        // Clicking a checked button unchecks it and leaves no reason selected. Clicking an
        // unchecked one selects it and clears the other two. Tags must be set beforehand, which
        // implementRadioButtonFunctionality does, or getTag() would return null.
        radioButtonLookingToBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioButtonLookingToBuy.getTag().equals(1)){
                    radioButtonLookingToBuy.setTag(0);
                }
                else
                {
                    radioButtonLookingToBuy.setTag(1);
                    radioButtonResearchingToSell.setTag(0);
                    radioButtonOther.setTag(0);
                }
                setRadioButtonBackGroundImage();
            }
        });
        // Flips isChecked and swaps the image to match, so the submitted flag follows what the
        // user sees.
        checkBoxPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChecked){
                    checkBoxPref.setBackground(ContextCompat.getDrawable(homeActivity,R.drawable.check_box_new_round_unchecked));
                    isChecked=false;
                }
                else{
                    checkBoxPref.setBackground(ContextCompat.getDrawable(homeActivity,R.drawable.round_check_box_checked));
                    isChecked=true;
                }
            }
        });
        radioButtonResearchingToSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioButtonResearchingToSell.getTag().equals(CHECKED)){
                    radioButtonResearchingToSell.setTag(UNCHECKED);
                }
                else{
                    radioButtonResearchingToSell.setTag(CHECKED);
                    radioButtonLookingToBuy.setTag(UNCHECKED);
                    radioButtonOther.setTag(UNCHECKED);
                }
                setRadioButtonBackGroundImage();
            }
        });
        radioButtonOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioButtonOther.getTag().equals(CHECKED)){
                    radioButtonOther.setTag(UNCHECKED);
                }
                else {
                    radioButtonOther.setTag(CHECKED);
                    radioButtonResearchingToSell.setTag(UNCHECKED);
                    radioButtonLookingToBuy.setTag(UNCHECKED);
                }
                setRadioButtonBackGroundImage();
            }
        });
        buttonGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCustomerPrefernceData(alertDialog);
            }
        });

    }

    /**
     * Removes the last suburb entry. With no ';', the field is cleared. If the text ends with ';',
     * the last full entry is dropped and the rest is rebuilt, so "A; B;" becomes "A; ". If partial
     * text follows the last ';', only that text is cut, so "A; Bx" becomes "A;".
     */
    private void clearLocations(){
        String text = autoCompltTvWhatSubrubs.getText().toString().trim();
        if (text.contains(";")) {

            String test = text.substring(0, text.lastIndexOf(";") + 1);
            if (text.equals(test)){
                String[] strings = test.split(";");
                if (strings.length == 1){
                    autoCompltTvWhatSubrubs.setText("");
                } else {
                    String temp2 = "";
                    for (int i =0; i <(strings.length - 1) ; i++){
                        temp2 = temp2 + strings[i].trim() + "; ";
                    }
                    autoCompltTvWhatSubrubs.setText(temp2);
                    autoCompltTvWhatSubrubs.setSelection(autoCompltTvWhatSubrubs.getText().toString().length());
                }
            } else {
                autoCompltTvWhatSubrubs.setText(test);
                autoCompltTvWhatSubrubs.setSelection(autoCompltTvWhatSubrubs.getText().toString().length());

            }
        } else {
            autoCompltTvWhatSubrubs.setText("");
        }
    }
    /**
     * Builds the request entirely from view state and flags, shows a progress dialog, and sends
     * the request through RetrofitManager. The preference dialog is passed in so it can be closed
     * after a successful save.
     */
    private void sendCustomerPrefernceData(final AlertDialog alertDialog) {
        CustomerPreferenceRequestModel customerPrefernceRequestModel=new CustomerPreferenceRequestModel();
        List<Integer> suburbs=new ArrayList<>();
        String suburudTxt=(String) autoCompltTvWhatSubrubs.getText().toString().trim();
        String []suburbsTxtList=suburudTxt.split(";");
        // Each ';'-separated piece, trimmed, is compared exactly, and case-sensitively, with each
        // rebuilt suburb label. Text that matches no label is not sent, and each matching
        // occurrence adds that suburb's id once.
        if (localSuburbList != null && !localSuburbList.isEmpty()) {
            for (String item : suburbsTxtList) {
                for (Suberb suberb : localSuburbList) {
                    String search = item.trim();
                    if ((suberb.getName()+", "+suberb.getState()+" "+suberb.getPostalCode()).equals(search)) {
                        suburbs.add(Integer.parseInt(suberb.getId()));
                    }
                }
            }
        }
        customerPrefernceRequestModel.setSuburbs(suburbs);
        List<Integer> properties=new ArrayList<>();
        // Sends the ids of checked property types. If the first item is checked, only its id is
        // sent and the loop stops there. That first item is the one whose label setText(0) shows
        // when every item is checked.
        for (int i = 0; i< propertyTypeList.size(); i++){
            if (propertyTypeList.get(i).isChecked()){
                properties.add(Integer.parseInt(propertyTypeList.get(i).getIdChoiceModel().getId()));
                if (i==0){
                    break;
                }
            }
        }
        customerPrefernceRequestModel.setProperties(properties);
        // The source id is taken from the field's tag, but only when the field has text. The tag
        // is set together with the text in setHowDidYouHearAboutUs or showChoosenHHowHearAboutUs.
        if (!autoCompleteHowDidYouHear.getText().toString().isEmpty()) {
            customerPrefernceRequestModel.setHow_did_you_hear_about_us(Integer.parseInt(autoCompleteHowDidYouHear.getTag().toString()));
        }

        // The reason id comes from the response list at the checked button's position. If no
        // button is checked, the reason is left unset in the request.
        if (radioButtonLookingToBuy.getTag().equals(1)){
            customerPrefernceRequestModel.setWhyAreYouHereFor(Integer.parseInt(response.getData().getWhyAreYouHereFor().get(0).getId()));
        }else if (radioButtonResearchingToSell.getTag().equals(1)){
            customerPrefernceRequestModel.setWhyAreYouHereFor(Integer.parseInt(response.getData().getWhyAreYouHereFor().get(1).getId()));
        }if (radioButtonOther.getTag().equals(1)){
            customerPrefernceRequestModel.setWhyAreYouHereFor(Integer.parseInt(response.getData().getWhyAreYouHereFor().get(2).getId()));
        }
        // Converts the shown minimum back to an amount. "M" multiplies by 1000000 ("1.5" gives
        // 1500000), and "K" multiplies by 1000 ("300" gives 300000). Any other non-empty unit
        // other than "0", such as "M+", gives 2600000. An empty unit gives 0.
        if (tvUnitMin.getText().toString().equals(MILLION)){
            customerPrefernceRequestModel.setMinPrice((int) (1000000*Float.parseFloat(tvMin.getText().toString())));
        }else if (tvUnitMin.getText().toString().equals(THOUSAND)){
            customerPrefernceRequestModel.setMinPrice((int) (1000*Float.parseFloat(tvMin.getText().toString())));
        }else if (!tvUnitMin.getText().toString().trim().isEmpty() && !tvUnitMin.getText().toString().trim().equalsIgnoreCase("") &&
                !tvUnitMin.getText().toString().trim().equals("0")){
            customerPrefernceRequestModel.setMinPrice((int) (1000000*Float.parseFloat("2.6")));
        }
        else {
            customerPrefernceRequestModel.setMinPrice(0);
        }
        // Same conversion for the maximum, except that an empty unit gives 0 and any other unit,
        // such as "M+", gives 2600000.
        if (tvUnitMax.getText().toString().equals(MILLION)){
            customerPrefernceRequestModel.setMaxPrice((int) (1000000*Float.parseFloat(tvMax.getText().toString())));
        }else if (tvUnitMax.getText().toString().equals(THOUSAND)){
            customerPrefernceRequestModel.setMaxPrice((int) (1000*Float.parseFloat(tvMax.getText().toString())));
        }else if (tvUnitMax.getText().toString().isEmpty()){
            customerPrefernceRequestModel.setMaxPrice(0);
        }else {
            customerPrefernceRequestModel.setMaxPrice((int) (1000000*Float.parseFloat("2.6")));
        }
        customerPrefernceRequestModel.setShouldRememberPrefernce(isChecked);

        showProgressDialog("Updating Preferences...");
        RetrofitManager.getInstance(homeActivity).customerPreference(customerPrefernceRequestModel).enqueue(new RetrofitCallback() {
            @Override
            public void onSuccessResponse(Call call, BaseResponseModel baseResponseModel) {
                hideProgressDialog();
                // On status "ok", the preference step is marked done and a confirmation is shown.
                // Its OK goes home and closes both dialogs. On any other status, the server
                // message is shown, and its OK goes home while leaving the preference dialog
                // undismissed.
                if (baseResponseModel.getStatus().equals("ok")){
                    PreferenceManager.getInstance(homeActivity).updatePreference("true");
                    OKCancelDialogFragment flagOKFragment = OKCancelDialogFragment.newInstance(homeActivity.getResources().getString(R.string.prefernce_screen_updated_succesfully),
                            "Preferences Saved",
                            homeActivity.getResources().getString(R.string.ok), null);
                    flagOKFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
                        @Override
                        public void onOkClicked(Dialog dialog) {
                            homeActivity.navigateToHome(false,false);
                            alertDialog.dismiss();
                            dialog.dismiss();
                        }
                        @Override
                        public void onCancelClicked(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    flagOKFragment.show(homeActivity.getSupportFragmentManager(), "OKCancelDialogFragment");
                }
                else {
                    OKCancelDialogFragment flagOKFragment = OKCancelDialogFragment.newInstance(baseResponseModel.getMessage(), null,
                            homeActivity.getResources().getString(R.string.ok), null);
                    flagOKFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
                        @Override
                        public void onOkClicked(Dialog dialog) {
                            homeActivity.navigateToHome(false,false);
                            dialog.dismiss();
                        }
                        @Override
                        public void onCancelClicked(Dialog dialog) {
                            dialog.dismiss();

                        }
                    });
                    flagOKFragment.show(homeActivity.getSupportFragmentManager(), "OKCancelDialogFragment");
                }

            }
            @Override
            public void onFailureResponse(Call call, String errorMessage) {
                // On failure, only the error message dialog is closed, so the preference dialog
                // stays open and the user can try again.
                hideProgressDialog();
                OKCancelDialogFragment flagOKFragment = OKCancelDialogFragment.newInstance(errorMessage, null,
                        homeActivity.getResources().getString(R.string.ok), null);
                flagOKFragment.setSelectionListener(new OKCancelDialogFragment.SelectionListener() {
                    @Override
                    public void onOkClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                flagOKFragment.show(homeActivity.getSupportFragmentManager(), "OKCancelDialogFragment");

            }
        });
    }

    /**
     * Looks up the three reason buttons and makes the first one checked by default. This runs
     * before the listeners are set, and before showChoosenWhyHere, which may replace the default
     * with a saved answer.
     */
    private void implementRadioButtonFunctionality(AlertDialog alertDialog) {
        radioButtonLookingToBuy=(ImageButton)alertDialog.findViewById(R.id.rb_looking_to_buy);
        radioButtonResearchingToSell=(ImageButton)alertDialog.findViewById(R.id.rb_researching_to_sell);
        radioButtonOther=(ImageButton)alertDialog.findViewById(R.id.rb_other);
        radioButtonLookingToBuy.setTag(1);
        radioButtonResearchingToSell.setTag(0);
        radioButtonOther.setTag(0);
        setRadioButtonBackGroundImage();
    }
    /**
     * Repaints all three buttons from their tags. The first tag found at 1, in button order, is
     * drawn checked. If none is 1, all are drawn unchecked.
     */
    private void setRadioButtonBackGroundImage(){
        if (radioButtonLookingToBuy.getTag().equals(1)){
            setCheckedBackGround(radioButtonLookingToBuy);
            setUncheckedBackGround(radioButtonResearchingToSell);
            setUncheckedBackGround(radioButtonOther);
        }
        else if (radioButtonResearchingToSell.getTag().equals(1)){
            setUncheckedBackGround(radioButtonLookingToBuy);
            setCheckedBackGround(radioButtonResearchingToSell);
            setUncheckedBackGround(radioButtonOther);
        }
        else if (radioButtonOther.getTag().equals(1)){
            setUncheckedBackGround(radioButtonLookingToBuy);
            setUncheckedBackGround(radioButtonResearchingToSell);
            setCheckedBackGround(radioButtonOther);
        }
        else {
            setUncheckedBackGround(radioButtonLookingToBuy);
            setUncheckedBackGround(radioButtonResearchingToSell);
            setUncheckedBackGround(radioButtonOther);
        }
    }
    private void setUncheckedBackGround(ImageButton btn){
        btn.setBackground(ContextCompat.getDrawable(homeActivity,R.drawable.check_box_grey_unchecked));
    }
    private void setCheckedBackGround(ImageButton  btn){
        btn.setBackground(ContextCompat.getDrawable(homeActivity,R.drawable.check_box_grey_checked));
    }
    /**
     * Looks up every dialog view, so it must run after the dialog is shown. The response must list
     * at least three reasons, because positions 0 to 2 supply the reason labels.
     */
    private void initPrefresenceView(AlertDialog alertDialog){
        imgClear=(ImageView)alertDialog.findViewById(R.id.img_close);
        listSuburbSuggestions = new ListPopupWindow(homeActivity);
        tvSkip=(Button)alertDialog.findViewById(R.id.tv_skip);

        TextView tvPrefrenceHeading=(TextView)alertDialog.findViewById(R.id.tv_prefernce_heading);
        autoCompltTvWhatSubrubs = (MultiAutoCompleteTextView)alertDialog.findViewById(R.id.act_what_suburbs);
        listSuburbSuggestions.setAnchorView(autoCompltTvWhatSubrubs);
        listSuburbSuggestions.setWidth(autoCompltTvWhatSubrubs.getWidth());
        listSuburbSuggestions.setModal(false);
        autoCompltTvWhatProperties = (AutoCompletTVForProprteyListNew)alertDialog.findViewById(R.id.act_what_properties);
        tilWhatProperties = (TextInputLayout)alertDialog.findViewById(R.id.til_what_properties);

        autoCompltTvWhatSubrubs.setTokenizer(new SpaceTokenizer());
        tilWhatProperties.setHint("Do you have a property type?");
        autoCompleteHowDidYouHear = (AutoCompleteTVforHearAboutUS)alertDialog.findViewById(R.id.AutoTVHearAboutUs);
        llHome=(ScrollView) alertDialog.findViewById(R.id.ll_preference);
        TextView tvPriceRangelookingFor=(TextView)alertDialog.findViewById(R.id.tv_price_range_looking_for);
        TextView tvWhatBringsYou=(TextView)alertDialog.findViewById(R.id.tv_what_brings_youu_to);
        rangeSeekbar=(RangeBar) alertDialog.findViewById(R.id.rangeSeekbar3);
        tvMin=(TextView)alertDialog.findViewById(R.id.tv_Min);
        tvMax=(TextView)alertDialog.findViewById(R.id.tv_max);
        tvUnitMin=(TextView)alertDialog.findViewById(R.id.tv_unit_min);
        tvUnitMax=(TextView)alertDialog.findViewById(R.id.tv_unit_max);
        tvConstAUD1=(TextView)alertDialog.findViewById(R.id.tv_COnstantAUD1);
        tvConstAUD2=(TextView)alertDialog.findViewById(R.id.tv_COnstantAUD2);
        tvConstDollar1=(TextView)alertDialog.findViewById(R.id.tv_constant_dollar_1);
        tvConstDollar2=(TextView)alertDialog.findViewById(R.id.tv_constant_dollar_2);
        tvLookingToBuy=(TextView)alertDialog.findViewById(R.id.tv_looking_to_buy);
        tvResearchingToSell=(TextView)alertDialog.findViewById(R.id.tv_researching_to_sell);
        tvOther=(TextView)alertDialog.findViewById(R.id.tv_other);
        buttonGetStarted=(Button)alertDialog.findViewById(R.id.button_get_started);
        checkBoxPref=(ImageButton)alertDialog.findViewById(R.id.check_box_remeber_pref);

        // TYPE_NULL keeps the soft keyboard from opening for these two dropdown-only fields.
        autoCompltTvWhatProperties.setInputType(InputType.TYPE_NULL);
        autoCompleteHowDidYouHear.setInputType(InputType.TYPE_NULL);

        // Gives first focus to the skip button rather than to a text field.
        tvSkip.requestFocus();
        tvLookingToBuy.setText(response.getData().getWhyAreYouHereFor().get(0).getChoice());
        tvResearchingToSell.setText(response.getData().getWhyAreYouHereFor().get(1).getChoice());
        tvOther.setText(response.getData().getWhyAreYouHereFor().get(2).getChoice());
        tvLookingToBuy.setTypeface(AppUtilities.getMuseoSans300(homeActivity));
        tvResearchingToSell.setTypeface(AppUtilities.getMuseoSans300(homeActivity));
        tvOther.setTypeface(AppUtilities.getMuseoSans300(homeActivity));
        implementRadioButtonFunctionality(alertDialog);
    }

    /**
     * Index 0 shows only the first item's label. Any other index rebuilds the text from the
     * checked items after the first one.
     */
    public void setText(int selectedIndex){
        if (selectedIndex==0){
            autoCompltTvWhatProperties.setText(propertyTypeList.get(0).getIdChoiceModel().getChoice());
        }
        else {
            addTextToView(autoCompltTvWhatProperties,propertyTypeList);
        }
    }
    /**
     * Clears the view and then appends the labels of checked items from index 1 on,
     * comma-separated, skipping item 0. For example, with items 2 and 4 checked, it gives
     * "label2,label4".
     */
    public void addTextToView(TextView textView, ArrayList<PreferenceCheckBoxModelItem> array){
        textView.setText("");
        for (int i=1,count=0;i< array.size();i++){
            if (array.get(i).isChecked()){
                if (count>0){
                    addText(textView,",");
                }
                addText(textView,array.get(i).getIdChoiceModel().getChoice());
                count++;
            }
        }
    }
    private void addText(TextView textView,String s){
        textView.setText(textView.getText()+s);
    }
    /**
     * Shows the picked source's label and stores its id in the tag, which
     * sendCustomerPrefernceData parses as the submitted id.
     */
    public void setHowDidYouHearAboutUs(PreferenceCheckBoxModelItem propertyType){
        autoCompleteHowDidYouHear.setText(propertyType.getIdChoiceModel().getChoice());
        autoCompleteHowDidYouHear.setTag(propertyType.getIdChoiceModel().getId());
    }
    /**
     * Returns the current field text with ";" and the item's label appended, without changing the
     * view.
     */
    public String getSuburbList(Object object){
        String txt="";
        txt=autoCompltTvWhatSubrubs.getText()+";"+((PreferenceCheckBoxModelItem)object).getIdChoiceModel().getChoice();
        return txt;
    }
    public void closeSuburbListDropDown(){
        autoCompltTvWhatSubrubs.dismissDropDown();
    }

    /**
     * Creates a new dialog on each call. The field keeps only the latest one, which is the one
     * hideProgressDialog dismisses.
     */
    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(homeActivity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so it can be called after
     * any path.
     */
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    } @Override
    public void onItemClicked(int position) {
        // The clicked position is not used. The property text is rebuilt from the adapter's check
        // state, showing the first item's label alone when every item is checked.
        if (propertyListAdapter.isAllItemChecked()){
            setText(0);
        }else {
            setText(1);
        }
    }

    /**
     * Searches suburb labels for the piece being typed. The Filter base class runs
     * performFiltering on a worker thread and publishResults on the thread that called filter(),
     * which here is the main thread.
     */
    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Narrows the constraint to the text after the last ';', if there is one.
            CharSequence selectedChoice = selectLastWrittenCharacter(constraint);
            FilterResults results = new FilterResults();
            ArrayList<PreferenceCheckBoxModelItem> initialFilteredList = new ArrayList<>();
            // A null constraint gives empty results with a count of 0, which publishResults treats
            // as no matches.
            if (selectedChoice != null) {
                // Got all values matching with entered characters from strings
                for (int i = 0; i < suburbsList.size(); i++) {
                    if (suburbsList.get(i).getIdChoiceModel().getChoice().toLowerCase().startsWith(selectedChoice.toString().toLowerCase())) {
                        initialFilteredList.add(suburbsList.get(i));
                    }
                }
                results.values = initialFilteredList;
                results.count = initialFilteredList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence searchText, FilterResults results) {
            // Suggestions are replaced only when matches exist. The popup's click handler reads
            // suggestions by position, which lines up with the new adapter's list whenever results
            // were found.
            listSuburbSuggestions.dismiss();
            List<PreferenceCheckBoxModelItem> list = new ArrayList<>();
            if (results != null && results.count > 0) {
                suggestions.clear();
                list = (ArrayList<PreferenceCheckBoxModelItem>) results.values;
                suggestions.addAll(list);
            }
            SuburbSuggestionsAdapter suburbSuggestionsAdapter = new SuburbSuggestionsAdapter(homeActivity,
                    R.layout.item_with_text_view_only, list);
            listSuburbSuggestions.setAnchorView(autoCompltTvWhatSubrubs);
            listSuburbSuggestions.setWidth(autoCompltTvWhatSubrubs.getWidth());
            listSuburbSuggestions.setModal(false);
            listSuburbSuggestions.setAdapter(suburbSuggestionsAdapter);
            // More than three rows caps the height at DROPDOWN_HEIGHT dp. Otherwise the popup
            // wraps its content.
            if (list.size() > 3) {
                listSuburbSuggestions.setHeight(AppUtilities.dpToPixels(DROPDOWN_HEIGHT));
            } else {
                listSuburbSuggestions.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The popup is shown even when the new list is empty.
            listSuburbSuggestions.show();
        }

        /**
         * Returns the piece after the last ';' when the constraint contains ';' and does not end
         * with it. Otherwise the constraint is returned unchanged, including null.
         */
        private CharSequence selectLastWrittenCharacter(CharSequence constraint) {
            if (constraint != null && constraint.toString().contains(";") && !constraint.toString().endsWith(";")) {
                String[] strings = constraint.toString().split(";");
                if (strings.length > 0) {
                    constraint = strings[strings.length - 1];
                }
            }
            return constraint;
        }
    }

    /**
     * Reads both lists on a single background thread, with a progress dialog shown and hidden on
     * the UI thread. It then repeats the constructor's setup on the UI thread, unless the activity
     * is already finishing.
     */
    private void readDataAsynctask(){
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog("Please wait...");
                    }
                });
                readSuburdData();
                readPropertTypesData();
                homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        if (homeActivity.isFinishing()){
                            return;
                        }
                        initVarible();
                        showPreferenceScreen();
                        if (response.getData().getIsAnswered()){
                            setInitialValue();
                        }
                        showMinMAxPrice();
                    }
                });

            }
        });
        // shutdown() lets the submitted task run to the end and then lets the executor's thread
        // stop.
        executor.shutdown();
    }

    /**
     * A null or empty stored array gives an empty list, so initVarible can loop over it without a
     * null check.
     */
    private void readSuburdData(){
        Suberb[] suberbs = PreferenceManager.getInstance(homeActivity).getPropertySearchQuery();
        if (suberbs !=null && suberbs.length>0 ){
            localSuburbList = new ArrayList<>(Arrays.asList(suberbs));
        } else {
            localSuburbList = new ArrayList<>();
        }
    }
    /**
     * Same handling as the suburb data: with nothing stored, the list is empty rather than null.
     */
    private void readPropertTypesData(){
        PropertyTypes[] propertyTypes = PreferenceManager.getInstance(homeActivity).getPropertyTypes();
        if (propertyTypes !=null && propertyTypes.length>0 ){
            localPropertyTypeList = new ArrayList<>(Arrays.asList(propertyTypes));
        } else {
            localPropertyTypeList = new ArrayList<>();
        }
    }
}
