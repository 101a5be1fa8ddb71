// Stand-in for Google Analytics' HitBuilders, which no registry serves: the builders collect the
// hit's values in a map that the stand-in Tracker drops.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders
{
	public static class ScreenViewBuilder
	{
		private final Map<String, String> hit = new HashMap<String, String>();

		public ScreenViewBuilder addProduct(Product product)
		{
			// Each product overwrites the last under one key; the library's builder keeps every
			// added product.
			hit.put("product", String.valueOf(product));
			return this;
		}

		public ScreenViewBuilder setProductAction(ProductAction action)
		{
			hit.put("productAction", String.valueOf(action));
			return this;
		}

		public Map<String, String> build()
		{
			return hit;
		}
	}

	public static class EventBuilder
	{
		private final Map<String, String> hit = new HashMap<String, String>();

		public EventBuilder setCategory(String category)
		{
			hit.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action)
		{
			hit.put("action", action);
			return this;
		}

		public Map<String, String> build()
		{
			return hit;
		}
	}
}
