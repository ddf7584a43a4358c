package se.caldafen.byggvaror.common;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Named list type for products. Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductArray extends ArrayList<Product> implements Serializable {

	private static final long serialVersionUID = 1L;

}
