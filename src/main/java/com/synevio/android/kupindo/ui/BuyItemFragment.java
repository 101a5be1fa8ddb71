/*
 * Lets the user pick a shipping method, a payment method, one value for each stock field of an
 * article and a quantity, then confirms and sends the buy request. onCreateView builds the lists
 * and spinners, onItemSelected records each choice in buying_params_selection, and each stock
 * choice narrows the other stock spinners to values that still occur in one of the article's stock
 * combinations. The quantity spinner appears once the stock choices are complete, and its range
 * comes from the matching combination. onClick shows a confirmation dialog and sends the request,
 * and the three ArticleBuyHandler callbacks report the result on the UI thread.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.da.util.LLog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.common.data.article.ArticleDetail;
import com.synevio.android.kupindo.common.data.article.StockField;
import com.synevio.android.kupindo.common.data.article.StockFieldId;
import com.synevio.android.kupindo.common.data.article.StockFieldValue;
import com.synevio.android.kupindo.common.data.article.StockFieldsOption;
import com.synevio.android.kupindo.common.data.article.buy.BuyResponse;
import com.synevio.android.kupindo.common.data.lookups.PaymantMethod;
import com.synevio.android.kupindo.common.data.lookups.PaymentMethods;
import com.synevio.android.kupindo.common.data.lookups.ShippingMethod;
import com.synevio.android.kupindo.common.data.lookups.ShippingMethods;
import com.synevio.android.kupindo.data.CachedConstants;
import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.rest.PrepareRestUtil;
import com.synevio.android.kupindo.rest.handlers.ArticleBuyHandler;
import com.synevio.android.kupindo.ui.utils.ConfirmationDialog;
import com.synevio.android.kupindo.ui.utils.DialogUtil;
import com.synevio.android.kupindo.ui.utils.NothingSelectedSpinnerAdapter;
import com.synevio.android.kupindo.utils.RoundUtil;
import com.synevio.android.network.util.NetworkService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class BuyItemFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, ArticleBuyHandler {
	
	/**
	 * Shipping method id that, once chosen, leaves only the paymentPersonalId method enabled in
	 * the payment spinner; the reverse holds for paymentPersonalId. The pairing only takes effect
	 * when the article offers the method, which sets the matching HasPersonal flag in adapt_lists.
	 */
	private static final String shippingPersonalId = "95";
    private static final String paymentPersonalId = "101";
    /**
     * Stock field id for which no spinner is inflated, just like a field whose name is "Unesi".
     */
    private static final String ignoreStockFieldId = "2001";
    /**
     * Set in adapt_lists and read by setUpAdapters and onItemSelected, so adapt_lists must run
     * first.
     */
    private Boolean shippingHasPersonal;
    private Boolean paymentHasPersonal;

	private LinearLayout spinner_container;
	private ArticleDetail article;
	private Button confirm;
	private Spinner shipping_spinner;
	private Spinner payment_spinner;
	private Spinner quantity_spinner;
	private LayoutInflater layout_inflater;
	private ShippingMethods shipping_methods;
	private PaymentMethods payment_methods;
	private ArrayList<String> shipping_list;
	private ArrayList<String> payment_list;
	private ArrayList<String> quantity_list;
	private ArrayAdapter<String> shipping_adapter;
	private ArrayAdapter<String> payment_adapter;
	private ArrayAdapter<String> quantity_adapter;
	private NothingSelectedSpinnerAdapter quantity_nothing_selected_adapter;
	/**
	 * While true, the next shipping or payment callback only clears the flag and records nothing.
	 * This swallows the initial selection callback and the one caused by a programmatic
	 * setSelection.
	 */
	private boolean payment_ignoreListener;
	private boolean shipping_ignoreListener;
	/**
	 * Keys that must have a value before confirming: "shipping", "payment", "quantity", then the
	 * stock field names in spinner order. The confirmation message lists them in this same order.
	 */
	private List<String> buying_params_keys;
	/**
	 * Key to displayed text of the chosen item. Stock keys use the field name and the fixed keys
	 * use "shipping", "payment" and "quantity".
	 */
	private Map<String, String> buying_params_selection;
	List<StockFieldsOption> stock_field_options;
	private Map<String, Spinner> stock_field_spinners;
	List<String> stock_field_names;
	/**
	 * Stock field name to value name to whether that value can still be chosen.
	 * setUpTotalSelection rebuilds it and the stock spinner adapters read it.
	 */
	private Map<String, Map<String, Boolean>> totalSelection;
	private String quantityTitle;
	private String shippingTitle;
	private String paymentTitle;
	private View quantity;
	private TextView price_text;
	private Double price;
	/**
	 * A single map keyed by displayed text and shared by the shipping, payment and stock entries,
	 * so equal texts in different spinners share one flag.
	 */
	private Map<String,Boolean> activeItems;
	private List<String> activeItemsNames;
	/**
	 * The plain ArrayAdapter of each stock spinner, kept so a new NothingSelectedSpinnerAdapter
	 * can wrap the same items when the enabled values change.
	 */
	private Map<String,ArrayAdapter<String>> spinnerAdapters;
	private static final String DO_NOT_INVALIDATE_TAG = "DO_NOT_INVALIDATE_TAG";
	/**
	 * True means the next selection callback of that stock spinner is recorded without recomputing
	 * the other spinners. onItemSelected clears it after that callback.
	 */
	private Map<String,Boolean> spinnerLock;

	private BuyArticleDetails buyArticleDetails;

	/**
	 * Request values. updateQuantity fills stockId and onClick fills the rest. A field stays null
	 * when its lookup or parse fails.
	 */
	private class BuyArticleDetails {
	  Integer articleId;
	  Integer paymentMethodId;
	  Integer shippingMethodId;
	  Long stockId;
	  Integer quantity;

    @Override
    public String toString() {
      return "BuyArticleDetails [articleId=" + articleId + ", paymentMethodId=" + paymentMethodId
            + ", shippingMethodId=" + shippingMethodId + ", stockId=" + stockId + ", quantity=" + quantity
            + "]";
    }
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept so that inflateAdditionalOptions can inflate a row for each stock field.
		layout_inflater = inflater;
		View view = inflater.inflate(R.layout.buy_item_fragment, container, false);
		shippingHasPersonal = false;
		paymentHasPersonal = false;
		buyArticleDetails = new BuyArticleDetails();
		payment_ignoreListener = true;
		shipping_ignoreListener = true;
		stock_field_spinners = new HashMap<String, Spinner>();
		stock_field_names = new ArrayList<String>();
		totalSelection = new HashMap<String, Map<String,Boolean>>();
		quantityTitle = getResources().getString(R.string.buy_item_ammount);
		shippingTitle = getResources().getString(R.string.buy_item_shipping_method);
		paymentTitle = getResources().getString(R.string.buy_item_payment_method);
		activeItems = new HashMap<String,Boolean>();
		spinnerAdapters = new HashMap<String,ArrayAdapter<String>>();
		activeItemsNames = new ArrayList<String>();
		buying_params_selection = new HashMap<String, String>();
		// The list is mutable because inflateAdditionalOptions appends the stock field names after
		// these three keys.
		buying_params_keys = getDefaultStockOptionNames();
		//we lock spinners so they buy not invalidate each other
		spinnerLock = new HashMap<String,Boolean>();
		
		spinner_container = (LinearLayout) view.findViewById(R.id.buyItemSpinnersContainer);

		// The article must be passed in the arguments under "articleDetail"; a missing entry makes
		// the next line throw.
		article = (ArticleDetail) getArguments().getSerializable("articleDetail");
		
		// When the seller is the logged-in user the fragment is popped, but this method still
		// builds and returns the view.
		if(article.getSeller().equals(Preferences.getUsername())) {
			getActivity().getSupportFragmentManager().popBackStack();
		}

		stock_field_options  = article.getStockFieldsOptions();

		// The order of these calls matters: setUpAdapters needs the lists and flags from
		// adapt_lists, inflateAdditionalOptions needs quantity_nothing_selected_adapter from
		// setUpAdapters, and initTotalSelection needs the stock field names that
		// inflateAdditionalOptions collects.
		adapt_lists();

		setUpAdapters(view);

		inflateAdditionalOptions();

		setUpFontsAndButtons(view);

		initTotalSelection();
		
		//we lock spinners so they buy not invalidate each other
		for(String names:stock_field_names) {
			// Each stock spinner starts locked, so its first selection callback only records the
			// hint text and does not narrow the others.
			spinnerLock.put(names,true);
		}

		return view;
	}

	/**
	 * Shipping and payment adapters get the activeItems map only when the article offers the
	 * personal method. Without it, no entries are disabled. The quantity adapter is only built
	 * here and gets attached in inflateAdditionalOptions.
	 */
	private void setUpAdapters(View view) {
		for(String item:shipping_list){
			activeItems.put(item, true);
		}
		for(String item:payment_list){
			activeItems.put(item, true);
		}

		shipping_adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row_nothing_selected, shipping_list);
		shipping_spinner = (Spinner) view.findViewById(R.id.biShipmentSpinner);
		shipping_adapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
		if(shippingHasPersonal) {
	    shipping_spinner.setAdapter( new NothingSelectedSpinnerAdapter(shipping_adapter, R.layout.spinner_row_nothing_selected, getActivity(), getString(R.string.buy_item_shipping_method),activeItems));
		}
		else {
		  shipping_spinner.setAdapter( new NothingSelectedSpinnerAdapter(shipping_adapter, R.layout.spinner_row_nothing_selected, getActivity(), getString(R.string.buy_item_shipping_method)));
		}
		shipping_spinner.setOnItemSelectedListener(this);

		payment_adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row_nothing_selected, payment_list);
		payment_spinner = (Spinner) view.findViewById(R.id.biPaymentSpinner);
		payment_adapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
		if(paymentHasPersonal) {
	    payment_spinner.setAdapter( new NothingSelectedSpinnerAdapter(payment_adapter, R.layout.spinner_row_nothing_selected, getActivity(), getString(R.string.buy_item_payment_method),activeItems));
		}
		else {
		  payment_spinner.setAdapter( new NothingSelectedSpinnerAdapter(payment_adapter, R.layout.spinner_row_nothing_selected, getActivity(), getString(R.string.buy_item_payment_method)));
		}
		payment_spinner.setOnItemSelectedListener(this);

		// quantity_adapter keeps a reference to quantity_list, so updateQuantity can refill that
		// list in place and then notify the adapter.
		quantity_adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row_nothing_selected, quantity_list);
		quantity_adapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
		// The quantity hint, buy_item_ammount, is the same string as quantityTitle, which is what
		// checkSelection compares against.
		quantity_nothing_selected_adapter = new NothingSelectedSpinnerAdapter(quantity_adapter, R.layout.spinner_row_nothing_selected, getActivity(), getString(R.string.buy_item_ammount));


	}


	/**
	 * Confirm starts disabled and grey, and only checkSelection enables it. The shown price starts
	 * as the single-unit price.
	 */
	private void setUpFontsAndButtons(View view) {
		Typeface roboto_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		Typeface roboto_medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");

		Button cancel = (Button) view.findViewById(R.id.buyItemCancelButton);
		cancel.setOnClickListener(this);
		cancel.setTypeface(roboto_medium);

		confirm = (Button) view.findViewById(R.id.buyItemConfirmButton);
		confirm.setOnClickListener(this);
		confirm.setTypeface(roboto_medium);
		confirm.setTextColor(getResources().getColor(R.color.gray_wishlist_background_color));
		// Stays disabled until every spinner shows a real item.
		confirm.setEnabled(false);

		price_text = (TextView) view.findViewById(R.id.buyItemPriceText);
		price_text.setText(RoundUtil.customFormat(Double.valueOf(article.getPrice())));
		try{
			// A price string that is not a number leaves price unchanged, null on first creation.
			price = Double.parseDouble(article.getPrice());
		}
		catch(NumberFormatException e){
			e.printStackTrace();
		}
		price_text.setTypeface(roboto_medium);

		TextView price_currency_label = (TextView) view.findViewById(R.id.buyItemCurrencyLabel);
		price_currency_label.setTypeface(roboto_light);
	}

	/**
	 * At first every value of every stock field is enabled. Values come from getStockOptions, so
	 * they are sorted and have no duplicates.
	 */
	private void initTotalSelection() {
		for(String names:stock_field_names) {
			Map<String,Boolean> m = new HashMap<String,Boolean>();
			totalSelection.put(names, m);
		}
		for(String names:stock_field_names) {
			Map<String,Boolean> m = totalSelection.get(names);
			ArrayList<String> options = getStockOptions(names);
			for(String st:options) {
				m.put(st, true);
			}
		}
	}

	/**
	 * Recomputes which stock values stay enabled after spinnerSelected changes. Only combinations
	 * that contain the new value are kept. Each other field keeps its current value if one of
	 * those combinations has it, and otherwise drops back to "-1". Example with combinations
	 * (S,Red) and (M,Blue): choosing Size S while Color is Blue keeps only (S,Red), so Color
	 * becomes "-1". Then Size keeps S and M enabled, since Color is unset, and Color keeps only
	 * Red.
	 */
	private void setUpTotalSelection(String spinnerSelected) {
		LLog.w("setUpTotalSelection()");
		// "-1" marks a field with no value chosen, as getCurrentSelection produces it.
		Map<String, String> selection = getCurrentSelection(spinnerSelected);
		for(String option:stock_field_names) {
			LLog.i(option + ": " + selection.get(option));
		}
		ArrayList<Map<String,String>> allOptionsHelp = setUpStockOptions();
		ArrayList<Map<String,String>> subMatrixHelp = new ArrayList<Map<String,String>>();
		subMatrixHelp.addAll(0, allOptionsHelp);
		// Only the changed field carries a value here, so the filter below narrows by that field
		// alone.
		Map<String,String> selectionHelp = new HashMap<String, String>();
		for(String opt:stock_field_names) {
			if(opt.equals(spinnerSelected)) {
				selectionHelp.put(spinnerSelected, selection.get(spinnerSelected));
			}
			else {
				selectionHelp.put(opt, "-1");
			}
		}
		for(String spinner:stock_field_names) {
			if(!selectionHelp.get(spinner).equals("-1")) {
				allOptionsHelp.clear();
				allOptionsHelp.addAll(subMatrixHelp);
				for(Map<String,String> stockOption:allOptionsHelp) {
					// Items are removed from subMatrixHelp while the loop walks the copy in
					// allOptionsHelp, so the iteration is not disturbed.
					if(!stockOption.get(spinner).equals(selectionHelp.get(spinner))) {
						subMatrixHelp.remove(stockOption);
					}
				}
			}
		}
		String tmpSelection = "";
		for(String opt:stock_field_names) {
			tmpSelection += opt + ": " + selectionHelp.get(opt) + "; ";
		}
		LLog.i("NEW selection: " + tmpSelection);
		String newPossibleOptions = "";
		for(Map<String,String> stockOption:subMatrixHelp) {
			for(String opt:stock_field_names) {
				newPossibleOptions += opt + ": " + stockOption.get(opt) + "| ";
			}
		}
		LLog.i("New possible options: " + newPossibleOptions);
		for(String selectedOption:stock_field_names) {
			if(!selectedOption.equals(spinnerSelected)) {
				Boolean queryFound = false;
				// A combination without this field gives null, and the exception this causes is
				// ignored, so that row just doesn't match.
				for(int i = 0; i != subMatrixHelp.size(); i++) {
					try {
						String test = subMatrixHelp.get(i).get(selectedOption);
						if(test.equals(selection.get(selectedOption))) {
							selection.put(selectedOption,test);
							queryFound = true;
							break;
						}
					}
					catch(Exception e) {}
				}
				if(!queryFound) {
					selection.put(selectedOption, "-1");
				}
			}
		}
		LLog.i("\"Corrected\" selection:");
		for(String option:stock_field_names) {
			LLog.i(option + ": " + selection.get(option));
		}
		
		// Every flag is cleared first, so a value stays enabled only if the next loop finds it in
		// a combination that fits.
		for(String names:stock_field_names) {
			Map<String,Boolean> m = totalSelection.get(names);
			ArrayList<String> options = getStockOptions(names);
			for(String st:options) {
				m.put(st, false);
			}
		}
		// A column is filtered by the choices of every other column but not by its own. This keeps
		// every value of the column that would still fit the other choices enabled, so the user
		// can switch to it.
		for(String selectedColumn:stock_field_names) {
			ArrayList<Map<String,String>> allOptions = setUpStockOptions();
			ArrayList<Map<String,String>> subMatrix = new ArrayList<Map<String,String>>();
			subMatrix.addAll(allOptions);
			for(String spinner:stock_field_names) {
				if(!selection.get(spinner).equals("-1") && !spinner.equals(selectedColumn)) {
					allOptions.clear();
					allOptions.addAll(subMatrix);
					for(Map<String,String> stockOption:allOptions) {
						if(!stockOption.get(spinner).equals(selection.get(spinner))) {
							subMatrix.remove(stockOption);
						}
					}
				}
			}
			for(Map<String,String> stockOption:subMatrix) {
				totalSelection.get(selectedColumn).put(stockOption.get(selectedColumn), true);
			}
		}
		performTotalSelection(selection, spinnerSelected);
	}

	/**
	 * Puts new adapters built from totalSelection on every stock spinner except the one just
	 * changed, then tries to restore each spinner's earlier choice. The positions are read before
	 * the adapters are replaced.
	 */
	private void performTotalSelection(Map<String,String> currentSelection, String stockOption) {
		Map<String,Integer> prevPositions = new HashMap<String,Integer>();
		for(String column:stock_field_names) {
			prevPositions.put(column, getSpinnerPosition(stock_field_spinners.get(column), currentSelection.get(column)));
		}
		for(String spinner:stock_field_names) {
			if(!spinner.equals(stockOption)) {
				Map<String, Boolean> activeList = totalSelection.get(spinner);
				Spinner tmp = stock_field_spinners.get(spinner);
				// The hint text is the field name, which getCurrentSelection and checkSelection
				// use to spot an unselected spinner.
				tmp.setAdapter(new NothingSelectedSpinnerAdapter(spinnerAdapters.get(spinner), R.layout.spinner_row_nothing_selected, getActivity(), spinner, activeList));
				spinnerAdapters.get(spinner).notifyDataSetChanged();
				// -1 means no earlier choice was found, and the spinner is then left on its hint.
				if(!prevPositions.get(spinner).equals(-1)) {
					// Locks the spinner so the callback from setSelection only records the value
					// and does not start another recompute.
					spinnerLock.put(spinner,true);
					String stockOpt = "";
					try {
						stockOpt = tmp.getItemAtPosition(prevPositions.get(spinner)).toString();
					}
					catch(Exception e) {}
					Map<String,String> m = new HashMap<String,String>();
					m.put(spinner, stockOpt);
					// The earlier value is restored only if it is still enabled. Otherwise the
					// spinner stays on its hint.
					if(isAnOption(m)) {
						String oldTag = (String) tmp.getTag();
						// onItemSelected ignores every callback from a spinner whose tag is
						// DO_NOT_INVALIDATE_TAG. The old tag is put back right after the call.
						tmp.setTag(DO_NOT_INVALIDATE_TAG);
						tmp.setSelection(prevPositions.get(spinner), false);
						tmp.setTag(oldTag);
					}
				}
			}
		}
	}

	/**
	 * Checks the fields in stock_field_names order and skips those missing from the map or with an
	 * empty value. For the first field whose value is one of its options, it returns that value's
	 * flag from totalSelection. The callers pass a map with a single entry, so in effect this asks
	 * whether that value is enabled for that field. It returns false when nothing matches.
	 */
	private Boolean isAnOption(Map<String,String> stockOption) {
		for(String stockField:stock_field_names) {
			try {
				if(stockOption.get(stockField).equals("")) {
					continue;
				}
			}
			catch(Exception e) {continue;}
			Map<String, Boolean> option = totalSelection.get(stockField);
			ArrayList<String> values = getStockOptions(stockField);
			for(String value:values) {
				if(stockOption.get(stockField).equals(value)) {
					return option.get(stockOption.get(stockField));
				}
			}
		}
		return false;
	}

	/**
	 * Walks the stock spinners in stock_field_names order and checks positions 1 to the option
	 * count, since position 0 is the hint. It returns the first position whose item text equals
	 * selection, or -1 if none does.
	 */
	private Integer getSpinnerPosition(Spinner spinner, String selection) {
		for(String column:stock_field_names) {
			Spinner spinner1 = stock_field_spinners.get(column);
			ArrayList<String> options = getStockOptions(column);
			for(int i = 1; i <= options.size(); i++) {
				String sel = "-1";
				try {
					sel = spinner1.getItemAtPosition(i).toString();
				}
				catch(Exception e) {}
				if(sel.equals(selection)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Turns the article's shipping and payment ids into descriptions using the cached lookups. The
	 * descriptions keep the article's id order, and an id missing from the lookup is dropped.
	 * Spinners show descriptions, so every later step works by description and maps it back to an
	 * id.
	 */
	private void adapt_lists() {
		payment_methods = CachedConstants.getInstance().getPaymentMethods();
		shipping_methods = CachedConstants.getInstance().getShippingMethods();

		List<String> shipping_ids = article.getShipingMethods().getShippingMethodId();
		List<String> payment_ids = article.getPaymentMethods().getPaymentMethodId();

		shipping_list = new ArrayList<String>();
		payment_list = new ArrayList<String>();
		quantity_list = new ArrayList<String>();
		// A one-item default. updateQuantity replaces it once a stock combination matches.
		quantity_list.add("1");

		for(String id:shipping_ids) {
			for(ShippingMethod s_method:shipping_methods.getShippingMethod()) {
				if(id.equals(s_method.getId().toString())) {
					shipping_list.add(s_method.getDescription());
					activeItemsNames.add(s_method.getDescription());
					activeItems.put(s_method.getDescription(), true);
					if(s_method.getId().toString().equals(shippingPersonalId)) {
					  shippingHasPersonal = true;
					}
				}
			}
		}
		for(String id:payment_ids) {
			for(PaymantMethod p_method:payment_methods.getPaymentMethod()) {
				if(id.equals(p_method.getId().toString())) {
					payment_list.add(p_method.getDescription());
					activeItemsNames.add(p_method.getDescription());
					activeItems.put(p_method.getDescription(), true);
					if(p_method.getId().toString().equals(paymentPersonalId)) {
					  paymentHasPersonal = true;
					}
				}
			}
		}
	}
	
	/**
	 * Maps a displayed description back to its id by first match. It returns null when nothing
	 * matches, which onClick then sends as the method id.
	 */
	private Integer getShippingMethodId(String methodName) {
	  for(ShippingMethod s_method:shipping_methods.getShippingMethod()) {
      if(methodName.equals(s_method.getDescription())) {
        return s_method.getId();
      }
    }
	  return null;
	}
	
	private Integer getPaymentMethodId(String paymentName) {
	  for(PaymantMethod p_method:payment_methods.getPaymentMethod()) {
      if(paymentName.equals(p_method.getDescription())) {
        return p_method.getId();
      }
    }
	  return null;
	}

	/**
	 * The stock fields come from the first stock combination, so at least one combination is
	 * needed; get(0) on an empty list throws.
	 */
	private void inflateAdditionalOptions() {
		// get all stock field options and add ampty spinners
		StockFieldsOption sfo = stock_field_options.get(0);
		List<StockFieldId> sfis = sfo.getStockFieldIds();
		
		for(StockFieldId sfi:sfis){ // for each stock field
			String optionName = getStockFieldName(sfi.getStockFieldId());
			
			// Fields with the ignored id or named "Unesi" (in any case) get no spinner.
			// updateQuantity makes up the "Unesi" selection when there are no stock spinners.
			if(!sfi.getStockFieldId().equals(ignoreStockFieldId) && !optionName.equalsIgnoreCase("Unesi")){
				View new_option = layout_inflater.inflate(R.layout.buy_article_spinner, null);
				spinner_container.addView(new_option);
				Spinner custom_spinner = (Spinner) new_option.findViewById(R.id.biCustomSpinner);

				ArrayAdapter<String> custom_spinner_adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row_nothing_selected, getStockOptions(optionName));
				spinnerAdapters.put(optionName, custom_spinner_adapter);
				for(String s:getStockOptions(optionName)) {
					activeItems.put(s, true);
					activeItemsNames.add(s);
				}

				custom_spinner_adapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
				custom_spinner.setAdapter( new NothingSelectedSpinnerAdapter(custom_spinner_adapter, R.layout.spinner_row_nothing_selected, getActivity(), optionName));
				custom_spinner.setOnItemSelectedListener(this);

				// Registering the name in all three places lets the confirm check, the selection
				// handler and the narrowing logic find this spinner.
				buying_params_keys.add(optionName);
				stock_field_spinners.put(optionName, custom_spinner);
				stock_field_names.add(optionName);
			}
		}

		quantity = layout_inflater.inflate(R.layout.buy_article_spinner, null);
		spinner_container.addView(quantity);
		quantity_spinner = (Spinner) quantity.findViewById(R.id.biCustomSpinner);
		quantity_spinner.setAdapter(quantity_nothing_selected_adapter);
		// The tag is a plain value, so onItemSelected does not treat this spinner as
		// DO_NOT_INVALIDATE_TAG.
		quantity_spinner.setTag("QUANTITY");


		// Without stock spinners nothing else would reveal the quantity row, so it is shown, wired
		// and filled right away.
		quantity.setVisibility(stock_field_spinners.size() == 0 ? View.VISIBLE : View.GONE);
		if(stock_field_spinners.size() == 0) {
			quantity_spinner.setOnItemSelectedListener(this);
			updateQuantity();
		}
	}

	Set<String> getStockFields() { 
		Set<String> stock_options = new HashSet<String>();
		List<StockField> all_opts = article.getStockFields();
		for(StockField sfo:all_opts)
			stock_options.add(sfo.getStockFieldName());

		return stock_options;
	}

	/**
	 * Collects the value names of every stock field with this name into a TreeSet, which sorts
	 * them and removes duplicates. Values "M", "L", "M" give ["L", "M"].
	 */
	ArrayList<String> getStockOptions(String stock_name) {
		Set<String> stock_options = new TreeSet<String>();
		List<StockField> all_opts = article.getStockFields();
		for(StockField sfo:all_opts) {
			if(sfo.getStockFieldName().equals(stock_name)) {
				List<StockFieldValue> values = sfo.getStockFieldValues();
				for(StockFieldValue sfv:values)
					stock_options.add(sfv.getStockFieldValueName());
			}
		}
		ArrayList<String> return_vls = new ArrayList<String>();
		return_vls.addAll(stock_options);
		return return_vls;
	}

	/**
	 * Finds the stock combination whose every field value id equals the id of the value chosen for
	 * that field. The quantity list then becomes "1" up to that combination's quantity, and the
	 * combination's stock id is stored for the request. With no match the list and stockId stay
	 * unchanged.
	 */
	private void updateQuantity() {

		List<StockFieldsOption> set_of_options = article.getStockFieldsOptions();
		// Works on a copy so the made-up "Unesi" entry never reaches buying_params_selection or
		// the confirmation message.
		Map<String, String> buying_params_selection_copy = new HashMap<String, String>();
		buying_params_selection_copy.putAll(buying_params_selection);

		if(stock_field_spinners.size() == 0) {
			buying_params_selection_copy.put("Unesi", "Unesi");
		}

		Boolean matches = false;
		for(StockFieldsOption sfo:set_of_options) { 
			List<StockFieldId> set_of_options_ids = sfo.getStockFieldIds();

			for(StockFieldId sfi:set_of_options_ids) { 
				String stock_field_name, stock_field_value_name, stock_field_value_id;

				try {
					stock_field_name = getStockFieldName(sfi.getStockFieldId());
					stock_field_value_name = buying_params_selection_copy.get(stock_field_name);
					stock_field_value_id = getStockFieldValueId(stock_field_value_name);
				}
				catch(NullPointerException e) {
					System.out.println("NULL POINTER!!!!!!!!!!!");
					return;
				}
				// One differing field rules out the combination, and the loop moves on to the next
				// one.
				if(sfi.getStockFieldValueId().equals(stock_field_value_id)) matches = true;
				else {
					matches = false;
					break;
				}
			}

			if(matches) {
				LLog.i("Quantity: " + sfo.getQuantity() + ";");

				int quantity;
				try {
					quantity = Integer.parseInt(sfo.getQuantity());
					// A quantity of -1 is shown as 1 to 20 entries.
					if(quantity == -1) 
						quantity = 20;
				}
				catch(NumberFormatException e) {
					// A quantity that is not a number hides the quantity row, so checkSelection
					// cannot enable confirm.
					this.quantity.setVisibility(View.GONE);
					return;
				}

				while(quantity_list.size() != 0)
					quantity_list.remove(0);

				// A quantity of 3 gives ["1", "2", "3"], and 0 leaves the list empty.
				for(Integer i = 1; i <= quantity; i++)
					quantity_list.add(i.toString());

				try{
					buyArticleDetails.stockId = sfo.getStockId();
				}
				catch(Exception e){
				  e.printStackTrace();
					buyArticleDetails.stockId = null;
				}

				quantity_adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int selected_position, long arg3) {

		Spinner selected_spinner = (Spinner) arg0;
		if(selected_spinner != null) {
			String selected_item = "";
			String tag = (String)selected_spinner.getTag();
			LLog.i("tag=" + tag);
			// Callbacks from a spinner tagged DO_NOT_INVALIDATE_TAG do nothing at all.
			if(tag == null || (!tag.equals(DO_NOT_INVALIDATE_TAG))){
				try {
					// The selected view shows the hint when position 0 is selected, so
					// selected_item can be the hint text rather than a real choice.
					TextView tv = (TextView) selected_spinner.getSelectedView();
  
					if(tv != null)
						selected_item = tv.getText().toString();
				}
				catch (NullPointerException npe) {
					npe.printStackTrace();
					return;
				}

				if(selected_spinner.equals(shipping_spinner)) {
					// When the article offers no personal shipping, the first branch never runs
					// and every choice is simply recorded below.
					if(!shipping_ignoreListener && shippingHasPersonal){
						
						buying_params_selection.put("shipping", selected_item);
            
						// Choosing the personal shipping disables every item listed in
						// activeItemsNames and enables only the personal payment. Then it selects
						// that payment and records it. payment_ignoreListener is set first so the
						// callback from setSelection does not undo the pairing.
						if(getShippingId(selected_item).equals(shippingPersonalId)) {
							for(String s:activeItemsNames) {
								activeItems.put(s, false);
							}
							payment_ignoreListener = true;
							  activeItems.put(getPaymentMethodname(Integer.valueOf(paymentPersonalId)), true);
							  payment_spinner.setAdapter(new NothingSelectedSpinnerAdapter(payment_adapter, R.layout.spinner_row_nothing_selected, getActivity(), getString(R.string.buy_item_payment_method),activeItems));
							  payment_spinner.setSelection(getPaymentPosition(paymentPersonalId), false);
							  buying_params_selection.put("payment", getPaymentMethodname(Integer.valueOf(paymentPersonalId)));
						}
						else {
						  payment_ignoreListener = true;
						  for(String s:payment_list) {
						    activeItems.put(s, true);
						  }
						  // The position is read before setAdapter replaces the adapter, so the
						  // earlier payment choice can be put back.
						  int pos = payment_spinner.getSelectedItemPosition();
						  activeItems.put(getPaymentMethodname(Integer.valueOf(paymentPersonalId)), false);
						  payment_spinner.setAdapter(new NothingSelectedSpinnerAdapter(payment_adapter, R.layout.spinner_row_nothing_selected, getActivity(), getString(R.string.buy_item_payment_method),activeItems));
						  buying_params_selection.remove("payment");
						  // The earlier payment is restored unless it was the personal one, which
						  // is now disabled. In that case "payment" stays removed and confirm
						  // cannot complete until a new payment is chosen.
						  if(pos != getPaymentPosition(paymentPersonalId)) {
						    payment_spinner.setSelection(pos, false);
						    String str = "null";
						    try {
						      str = payment_spinner.getItemAtPosition(pos).toString();
						    }
						    catch(Exception e) {
						      e.printStackTrace();
						    }
						    buying_params_selection.put("payment", str);
						  }
						}
					}
					else {
						shipping_ignoreListener = false;
						if(!shippingHasPersonal) {
							  buying_params_selection.put("shipping", selected_item);
						  }
					  }
    			}
				
				if(selected_spinner.equals(payment_spinner)) {
				  // Mirrors the shipping branch with the roles swapped: choosing the personal
				  // payment leaves only the personal shipping enabled and selected.
				  if(!payment_ignoreListener && paymentHasPersonal) {
				    buying_params_selection.put("payment", selected_item);
				  
				    if(getPaymentid(selected_item).equals(paymentPersonalId)) {
            for(String s:activeItemsNames) {
              activeItems.put(s, false);
            }
				      shipping_ignoreListener = true;
				      activeItems.put(getShippingMethodname(Integer.valueOf(shippingPersonalId)), true);
				      shipping_spinner.setAdapter(new NothingSelectedSpinnerAdapter(shipping_adapter, R.layout.spinner_row_nothing_selected, getActivity(), getString(R.string.buy_item_shipping_method),activeItems));
				      shipping_spinner.setSelection(getShippingPosition(shippingPersonalId), false);
				      buying_params_selection.put("shipping", getShippingMethodname(Integer.valueOf(shippingPersonalId)));
  				  }
				    else {
  				    for(String s:shipping_list) {
  				      activeItems.put(s, true);
  				    }
              shipping_ignoreListener = true;
              int pos = shipping_spinner.getSelectedItemPosition();
              activeItems.put(getShippingMethodname(Integer.valueOf(shippingPersonalId)), false);
              shipping_spinner.setAdapter(new NothingSelectedSpinnerAdapter(shipping_adapter, R.layout.spinner_row_nothing_selected, getActivity(), getString(R.string.buy_item_shipping_method),activeItems));
              buying_params_selection.remove("shipping");
              if(pos != getShippingPosition(shippingPersonalId)) {
                String str = "null";
                shipping_spinner.setSelection(pos, false);
                try {
                  str = shipping_spinner.getItemAtPosition(pos).toString();
                }
                catch(Exception e) {
                  e.printStackTrace();
                }
                buying_params_selection.put("shipping", str);
              }
  				    }
				  }
				  else {
            payment_ignoreListener = false;
				    if(!paymentHasPersonal) {
	            buying_params_selection.put("payment", selected_item);
				    }
				  }
				}

				// A quantity of "3" at price 250.0 shows 750.0. Hint text does not parse, so it
				// counts as 0 and shows 0.
				if(selected_spinner.equals(quantity_spinner)) {
					buying_params_selection.put("quantity", selected_item);
					int quantity;
					try {
							quantity = Integer.parseInt(selected_item);
					} catch (NumberFormatException e) {
						quantity = 0;
						e.printStackTrace();
					}
						price_text.setText(RoundUtil.customFormat(Double.valueOf(price * quantity)));
				}

				else {
					// The first callback of a locked spinner only records its value and clears the
					// lock. Later callbacks also narrow the other stock spinners.
					for(String sf_option:stock_field_names) {
						if(stock_field_spinners.get(sf_option).equals(selected_spinner)) {
							buying_params_selection.put(sf_option, selected_item);
							if(!spinnerLock.get(sf_option)) {
								setUpTotalSelection(sf_option);
							}
							spinnerLock.put(sf_option, false);
						}
					}
				}

				// The quantity row stays hidden until every stock field key has a value other than
				// "null" and every stock spinner is off position 0. A key never selected gives
				// null, and the caught exception returns early. Confirm is checked first, so a
				// stock spinner reset to its hint disables it.
				checkSelection();
				quantity.setVisibility(View.GONE);
				for(String key:buying_params_keys) {
					if(key.equals("shipping") || key.equals("payment") || key.equals("quantity")) {
						continue;
					}
					try {
						if(!buying_params_selection.get(key).equals("null")){
							for(String s:stock_field_names) {
								Spinner tmpSpinner = stock_field_spinners.get(s);
								if(tmpSpinner.getSelectedItemPosition() == 0) {
									return;
								}
							}
						}
						else {
							return;
						}
					}
					catch(Exception e) { return;}
				}
				// Reached only when all stock spinners have a real value. Without stock fields
				// every key is skipped, so the row is shown after any selection.
				quantity.setVisibility(View.VISIBLE);
				quantity.requestFocusFromTouch();
				// Refills the quantity list for the chosen combination before wiring the listener,
				// then checks again whether confirm can be enabled.
				updateQuantity();
				quantity_spinner.setOnItemSelectedListener(this);
				checkSelection();
			}

		}
	}
	
	/**
	 * Positions start at 1 because position 0 is the hint. When no entry has the id, it returns 1.
	 */
	private int getShippingPosition(String itemId) {
    for(int i = 1; i <= shipping_list.size(); i++) {
      if(getShippingId(shipping_spinner.getItemAtPosition(i).toString()).equals(itemId)) {
        return i;
      }
    }
    return 1;
	}

  /**
   * Same scan as getShippingPosition, but on the payment spinner, with the same default of 1.
   */
  private int getPaymentPosition(String itemId) {
    for(int i = 1; i <= payment_list.size(); i++) {
      System.out.println(payment_spinner.getItemAtPosition(i).toString());
      if(getPaymentid(payment_spinner.getItemAtPosition(i).toString()).equals(itemId)) {
        return i;
      }
    }
    return 1;
  }
	
	/**
	 * Gives each stock field's displayed value, or "-1" when the spinner shows its hint (the field
	 * name) or cannot be read. For every field except spinnerSelected, the selected item replaces
	 * that value if it is still enabled.
	 */
	Map<String,String> getCurrentSelection(String spinnerSelected) {
		Map<String,String> selected_options = new HashMap<String,String>();
		for(String s:stock_field_names) {
			Spinner spinner = stock_field_spinners.get(s);
			TextView tv = (TextView) spinner.getSelectedView();
			String selected_option = "null";
			try {
				selected_option = tv.getText().toString();
			}
			catch(Exception e) {}
			if(selected_option.equals(s) || selected_option.equals("null")) {
				selected_options.put(s, "-1");
			}
			else {
				selected_options.put(s, selected_option);
			}
		}
		for(String option:stock_field_names) {
			if(!option.equals(spinnerSelected)) {
				String otherOption = "-1";
				try {
					otherOption = stock_field_spinners.get(option).getSelectedItem().toString();
				}
				catch(Exception e) {}
				Map<String,String> m = new HashMap<String, String>();
				m.put(option, otherOption);
				if(isAnOption(m)) {
					selected_options.put(option, otherOption);
				}
			}
		}
		return selected_options;
	}
	
	/**
	 * Builds one map per stock combination, from field name to value name, by looking up both ids.
	 * Example: a combination with size id and value id for "M" gives {Size: M}.
	 */
	private ArrayList<Map<String,String>> setUpStockOptions() {
		ArrayList<Map<String,String>> stockOptions = new ArrayList<Map<String,String>>();
		for (StockFieldsOption stockFieldsOption : stock_field_options) {
			List<StockFieldId> stockFieldIds = stockFieldsOption.getStockFieldIds();
			Map<String,String> map = new HashMap<String,String>();
			for(StockFieldId stockFieldId:stockFieldIds) {
					String stockFieldName = getStockFieldName(stockFieldId.getStockFieldId());
					String stockFieldValueName = getStockFieldValueName(stockFieldId.getStockFieldValueId());
					map.put(stockFieldName, stockFieldValueName);
			}
			stockOptions.add(map);
		}
		return stockOptions;
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Confirm is enabled only when no spinner shows its own hint. The stock hints are the field
	 * names, and the other three hints are the same strings as the titles, so comparing the
	 * selected item with the title finds an unselected spinner. A null item counts as unselected.
	 */
	public void checkSelection() {
		Map<String,Spinner> allSpinners = new HashMap<String, Spinner>();
		allSpinners.putAll(stock_field_spinners);
		allSpinners.put(paymentTitle, payment_spinner);
		allSpinners.put(shippingTitle, shipping_spinner);
		allSpinners.put(quantityTitle,quantity_spinner);
		ArrayList<String> allSpinnerNames = new ArrayList<String>();
		allSpinnerNames.addAll(stock_field_names);
		allSpinnerNames.add(paymentTitle);
		allSpinnerNames.add(shippingTitle);
		allSpinnerNames.add(quantityTitle);
		for(String column:allSpinnerNames) {
			Spinner tmpSpinner = allSpinners.get(column);
			String selection;
			try {
				selection = tmpSpinner.getSelectedItem().toString();
			}
			catch(NullPointerException e) {
				selection = column;
			}
			if(selection.equals(column)) {
				confirm.setTextColor(getResources().getColor(R.color.gray_wishlist_background_color));
				confirm.setEnabled(false);
				return;
			}
		}
		confirm.setTextColor(getResources().getColor(R.color.manuf_purple_value_color));
		confirm.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		// Html.fromHtml removes markup from the article name before it goes into the dialog text.
		String title = Html.fromHtml(article.getArticleName()).toString();
		String dialog_message = getResources().getString(R.string.bad_question) + ":\n\"" + title + "\"?\n\n";

		switch(v.getId()) {
		case R.id.buyItemConfirmButton: 
			try {
				// A key never selected gives null, and the caught NullPointerException ends
				// onClick without a dialog. A stored "null" also stops it.
				for(String key:buying_params_keys) {//all options selected?
					if(buying_params_selection.get(key).equals("null")) 
						return;
					if(key.equals("shipping")) {
					  dialog_message += getResources().getString(R.string.buy_item_shipping_method) + ": ";
					}
					else if(key.equals("payment")) {
					  dialog_message += getResources().getString(R.string.buy_item_payment_method) + ": ";
					}
					else if(key.equals("quantity")) {
					  dialog_message += getResources().getString(R.string.buy_item_ammount) + ": ";
					}
					else {
            dialog_message +=  key + ": ";
					}
					dialog_message += buying_params_selection.get(key) + "\n";
				}
			}
			catch(NullPointerException e) {
				return;
			}
			System.out.println("priceText= " + price_text.getText().toString());
			String priceTextString;
			// Text without a "." is run through RoundUtil.customFormat again, so the dialog shows
			// it in the formatted form.
			if(price_text.getText().toString().contains(".")) {
			  priceTextString = price_text.getText().toString();
			}
			else {
			  priceTextString = RoundUtil.customFormat(Double.valueOf(price_text.getText().toString())).toString();
			}
			
			dialog_message += "Cena: " + priceTextString + " " + getResources().getString(R.string.af_currency);
			
			try{
				buyArticleDetails.articleId = Integer.valueOf(article.getArticleId());
				buyArticleDetails.quantity = Integer.valueOf(buying_params_selection.get("quantity"));
			}
			catch(NumberFormatException e){
				e.printStackTrace();
				buyArticleDetails.articleId = null;
				buyArticleDetails.quantity = null;
			}
			
			// Both ids are looked up from the recorded descriptions and are null when no
			// description matches.
			buyArticleDetails.paymentMethodId = getPaymentMethodId(buying_params_selection.get("payment"));
			buyArticleDetails.shippingMethodId = getShippingMethodId(buying_params_selection.get("shipping"));
			
			new ConfirmationDialog(getActivity(), dialog_message, R.color.manuf_purple_value_color) {
				@Override	
				public void onClick(View view) {
					switch(view.getId()) {
					case R.id.confirmation_dialog_positive_button: dismiss();
						System.out.println("BUYING CONFIRMED");
						System.out.println(buyArticleDetails);

						// The handler is registered before the request, and each of the three
						// callbacks removes it again.
						if(NetworkService.isInternetNetworkEnabled(getActivity())) {
							
							PrepareRestUtil.addArticleBuyHandler(BuyItemFragment.this);
							DialogUtil.showProgressDialog(getActivity());
							
							PrepareRestUtil.getArticleBuy(buyArticleDetails.articleId, buyArticleDetails.paymentMethodId,
									buyArticleDetails.shippingMethodId, buyArticleDetails.stockId, buyArticleDetails.quantity);
						}
						else {
							DialogUtil.displayWarningDialog(getActivity(), R.string.no_network_message);
						}
						break;
					case R.id.confirmation_dialog_negative_button: dismiss(); 
					System.out.println("DIALOG DISMISSED"); 
					break;
					default: break;
					}
				}
			};
			break;
		// Leaving by cancel pops this fragment. The case then falls into default, which does
		// nothing.
		case R.id.buyItemCancelButton: getFragmentManager().popBackStack();
		default: break;
		}
	}


	/**
	 * The three fixed keys come first, so the confirmation message lists shipping, payment and
	 * quantity before the stock fields.
	 */
	private List<String> getDefaultStockOptionNames() {
		List<String> stock_option_names = new ArrayList<String>();
		stock_option_names.add("shipping");
		stock_option_names.add("payment");
		stock_option_names.add("quantity");

		return stock_option_names;
	}

	/**
	 * Compares the given text with value names across all stock fields and returns the id of the
	 * first match, or null.
	 */
	private String getStockFieldValueId(String stockFieldName) {
		List<StockField> stock_fields = article.getStockFields();
		for(StockField sf:stock_fields) {
			List<StockFieldValue> stock_field_values = sf.getStockFieldValues();
			for(StockFieldValue sfv:stock_field_values) {
				if(sfv.getStockFieldValueName().equals(stockFieldName))
					return sfv.getStockFieldValueId();
			}
		}
		return null;
	}

	/**
	 * Returns the name of the stock field with this id, or null if none has it.
	 */
	private String getStockFieldName(String stockFieldId) {
		List<StockField> stock_fields = article.getStockFields();
		for(StockField sf:stock_fields) {
			if(sf.getStockFieldId().equals(stockFieldId))
				return sf.getStockFieldName();
		}
		return null;
	}

	/**
	 * Returns the name of the first stock value with this id in any field, or null.
	 */
	private String getStockFieldValueName(String stockFieldValueId) {
		List<StockField> stock_fields = article.getStockFields();
		for(StockField sf:stock_fields) {
			List<StockFieldValue> stock_field_values = sf.getStockFieldValues();
			for(StockFieldValue sfv:stock_field_values) {
				if(sfv.getStockFieldValueId().equals(stockFieldValueId))
					return sfv.getStockFieldValueName();
			}
		}
		return null;
	}

	/**
	 * Returns the id as a string, or "none", which equals neither personal id.
	 */
	private String getShippingId(String shippingName) {
		List<ShippingMethod> shippingMethods = shipping_methods.getShippingMethod();
		for(ShippingMethod sm:shippingMethods) {
			if(sm.getDescription().equals(shippingName))
				return sm.getId().toString();
		}
		return "none";
	}
	private String getPaymentid(String paymentName) {
		// The personal payment may be shown under a short label, so it is mapped to the long one
		// before the lookup.
		if(paymentName.equals(getActivity().getResources().getString(R.string.personalPaymentShort))) {
	      paymentName = getActivity().getResources().getString(R.string.personalPaymentLong);
		}
		List<PaymantMethod> paymentMethods = payment_methods.getPaymentMethod();
		for(PaymantMethod pm:paymentMethods) {
			if(pm.getDescription().equals(paymentName)) {
				return pm.getId().toString();
			}
		}
		return "none";
	}
	/**
	 * Returns the description of the payment method with this id, or "none".
	 */
	private String getPaymentMethodname(Integer id) {
		List<PaymantMethod> paymentMethods = payment_methods.getPaymentMethod();
		for(PaymantMethod pm:paymentMethods) {
			if(pm.getId().equals(id))
				return pm.getDescription();
		}
		return "none";
	}

	/**
	 * Returns the description of the shipping method with this id, or "none".
	 */
	private String getShippingMethodname(Integer id) {
	  List<ShippingMethod> shippingMethods = shipping_methods.getShippingMethod();
	  for(ShippingMethod sm:shippingMethods) {
	    if(sm.getId().equals(id))
	      return sm.getDescription();
	  }
	  return "none";
	}

  @Override
  public void onArticleBuyError(final com.synevio.android.kupindo.common.data.Error error) {
    PrepareRestUtil.removeArticleBuyHandler(this);
    if(getActivity() != null) {
      getActivity().runOnUiThread(new Runnable() {
        
        @Override
        public void run() {
          DialogUtil.dismissProgressDialog(getActivity());
          DialogUtil.displayWarningFinishDialog(getActivity(), error.getMessage());
        }
      });
    }
  }

  @Override
  public void onArticleBuyResponse(final BuyResponse buyResponse) {
    // On success the inbox of MessagingActivity opens and the hosting activity finishes.
    PrepareRestUtil.removeArticleBuyHandler(this);
    if(getActivity() != null) {
      getActivity().runOnUiThread(new Runnable() {
        @Override
          public void run() {
            // The inbox is opened whatever send2GA returns.
            send2GA(buyResponse);
            DialogUtil.dismissProgressDialog(getActivity());
            Intent i = new Intent(getActivity(), MessagingActivity.class);
            i.putExtra("goToInbox", true);
            startActivity(i);
            getActivity().finish();              
          }
      });
    }
  }

	@Override
	public void onArticleBuyException(final Exception exception) {
    PrepareRestUtil.removeArticleBuyHandler(this);
	  if(getActivity() != null) {
	    getActivity().runOnUiThread(new Runnable() {
	      
	      @Override
	      public void run() {
	        DialogUtil.dismissProgressDialog(getActivity());
	        DialogUtil.displayWarningDialog(getActivity(), R.string.communication_error_message);
	      }
	    });
	  }
	}

  /**
   * Always sends the purchase event. It builds a purchase screen view hit only when the article
   * and response fields it uses are all non-null, and returns true only when that hit was sent.
   */
  boolean send2GA(BuyResponse buyResponse) {
    boolean res = false;
	  
    sendEvent("kupovina", "artikal_kupljen");
    
    if(
        (article != null) && (buyResponse != null) &&
        (article.getArticleId() != null) && (article.getCategoryId() != null) &&
        (buyResponse.getPrice() != null) && (buyResponse.getQuantity() != null) &&
        (article.getSeller() != null) && (buyResponse.getCommission() != null)
    ) {
      LLog.i("GA Product");
      Product product = new Product()
       .setId(article.getArticleId())
       .setName(article.getArticleName())
       .setCategory(article.getCategoryId())
       .setPrice(Double.parseDouble(buyResponse.getPrice()))
       .setQuantity(buyResponse.getQuantity());
      
      LLog.i("GA Transaction");
      ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
      .setTransactionId(article.getArticleId())
      .setTransactionAffiliation(article.getSeller())
      .setTransactionRevenue(buyResponse.getCommission());
      
      HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
          .addProduct(product)
          .setProductAction(productAction);
      
      mTracker.setScreenName("kupovina");
      mTracker.send(builder.build());
      res = true;
    } 
    
    return res;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    sendScreenName(activity.getResources().getString(R.string.buy_item_ga_title));
    if(activity instanceof BaseActivity) {
      ((BaseActivity)activity).setAdsViewVisibility(View.GONE);
    }
  }

  @Override
  public void onDetach() {
    // Runs before super.onDetach, while getActivity still returns the host.
    Activity activity = getActivity();
    if(activity instanceof BaseActivity) {
      ((BaseActivity)activity).setAdsViewVisibility(View.VISIBLE);
    }
    super.onDetach();
  }

  @Override
  public void onPause() {

    // Only calls through to the superclass.
    super.onPause();
  }

  @Override
  public void onResume() {

    // Only calls through to the superclass.
    super.onResume();
  }
}
