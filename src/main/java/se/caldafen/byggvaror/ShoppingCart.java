/*
 * Keeps the cart as a list of products matched by id, each carrying its own count of items in the
 * cart. The list is persisted by Java serialization to one file in the cache directory, and the
 * constructor loads that file. The add, remove and trash methods call delayedSaveCart, which
 * reposts one runnable on a Handler. A burst of edits within two seconds therefore produces a
 * single write, run on the thread that built the cart.
 */
package se.caldafen.byggvaror;

import android.os.Handler;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ListIterator;

import se.caldafen.byggvaror.common.Product;
import se.caldafen.byggvaror.common.ProductArray;

public class ShoppingCart {
	private Caldafen caldafen;
	ProductArray products = new ProductArray();
	private Handler mHandler;
	public final static String ADD_TO_CART = "se.caldafen.byggvaror.ADD_TO_CART";
	public final static String REMOVE_FROM_CART = "se.caldafen.byggvaror.REMOVE_FROM_CART";
	public final static String CART_UPDATED = "se.caldafen.byggvaror.CART_UPDATED";

	public ShoppingCart(Caldafen caldafen) {
		this.caldafen = caldafen;
		// getCart returns null when the file is missing or unreadable, so the cart then starts
		// empty.
		this.products = getCart();
		if (products == null) {
			this.products = new ProductArray();
		}
		mHandler = new Handler();	
	}

	/**
	 * A product already in the cart gains one item; a new product is added with its count reset to
	 * 1.
	 */
	public void addToCart(Product prod) { // Quantity is predetermined by prod
		ListIterator<Product> i = products.listIterator();
		while (i.hasNext()) {
			Product product = i.next();
			if (product.getId().equals(prod.getId())) {
				product.addItemToCart();
				delayedSaveCart();
				return;
			}
		}
		prod.setItemsInCart(1); // Safety
		products.add(prod);
		delayedSaveCart();
	}
		
	/**
	 * Sets an absolute count and writes it to both the stored entry and prod so they agree; a
	 * count of 0 or less removes the product entirely.
	 */
	public void addToCart(Product prod, int numProducts) { // Quantity is predetermined by prod
		if (numProducts>0) {
			ListIterator<Product> i = products.listIterator();
			while (i.hasNext()) {
				Product product = i.next();
				if (product.getId().equals(prod.getId())) {
					product.setItemsInCart(numProducts);
					prod.setItemsInCart(numProducts);
					delayedSaveCart();
					return;
				}
			}
			prod.setItemsInCart(numProducts);			
			products.add(prod);
			delayedSaveCart();	
		} else {
			trashFromCart(prod);
		}
	}
	
	/**
	 * Adds to the existing count, so 3 in the cart plus 2 gives 5; a new product starts at
	 * numProducts.
	 */
	public void addProductsToCart(Product prod, int numProducts) { // Quantity is predetermined by prod
		ListIterator<Product> i = products.listIterator();
		while (i.hasNext()) {
			Product product = i.next();
			if (product.getId().equals(prod.getId())) {
				product.setItemsInCart(product.getItemsInCart() + numProducts);
				delayedSaveCart();
				return;
			}
		}
		prod.setItemsInCart(numProducts);		
		products.add(prod);
		delayedSaveCart();		
	}
	
	/**
	 * Removes every entry with a matching id, and schedules a save even when none matched.
	 */
	public void trashFromCart(Product prod) { // Toss it all out!
		ListIterator<Product> i = products.listIterator();
		while (i.hasNext()) {
			Product product = i.next();
			if (product.getId().equals(prod.getId())) {
				i.remove();
			}
		}
		delayedSaveCart();
	}
	
	public void trashAllFromCart() { // Toss everything... now!
		// Replaces the list with a new empty one rather than clearing the old one.
		products = new ProductArray();
		delayedSaveCart();
	}
		
	/**
	 * Copies the product's quantity field, not its cart count, and schedules no save, so the
	 * change is written only by the next save.
	 */
	public void updateProductIfInCart(Product prod) { // Copy the quantity into the cart item
		ListIterator<Product> i = products.listIterator();
		while (i.hasNext()) {
			Product product = i.next();
			if (product.getId().equals(prod.getId())) {
				product.setQuantityInt(prod.getQuantity());
			}
		}		
	}

    private Runnable saveCartRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			saveCart();
		}
	};

    /**
     * Cancelling the pending runnable first keeps only the latest timer: edits at 0 ms and 1500 ms
     * give one save at 3500 ms.
     */
    private void delayedSaveCart()
    {
    	mHandler.removeCallbacks(saveCartRunnable);
    	int delayLength = 2000;// ms
    	mHandler.postDelayed(saveCartRunnable, delayLength);    	
    }
        
	/**
	 * Takes one item off a matching entry and drops the entry when its count reaches 0. It returns
	 * the remaining count, or 0 without saving when the product is not in the cart.
	 */
	public int removeFromCart(Product prod) { // Returns 0 if product is no more
		ListIterator<Product> i = products.listIterator();
		int qty = 0;
		while (i.hasNext()) {
			Product product = i.next();
			if (product.getId().equals(prod.getId())) {
				qty = product.removeItemFromCart();
				if (qty==0) {
					i.remove();
				}
				delayedSaveCart();
				
				return qty;
			}
		} 
		return qty;		
	}	
	
	/**
	 * Returns 0 when the product is absent; an exception during the scan is sent to Analytics as
	 * non-fatal instead of propagating.
	 */
	public int numProductsOf(Product prod) {
		int qty = 0;
		
		try {
			
			ListIterator<Product> i = products.listIterator();
			while (i.hasNext()) {
				Product product = i.next();
				if (product.getId().equals(prod.getId())) {
					qty = product.getItemsInCart();
					break;
				}
			}
			
		} catch (Exception e) {
			Tracker myTracker = EasyTracker.getTracker();
			myTracker.sendException(e.getMessage(), false);
		}
		
		return qty;
	}
	
	/**
	 * Counts distinct entries, not the items within them.
	 */
	public int numProducts() {
		return products.size();
	}
	
	public float getTotalCost() {
		float total_price = 0;
		ListIterator<Product> i = products.listIterator();
		while (i.hasNext()) {
			Product product = i.next();
			total_price += product.getFloatCartPrice();
		}
		return total_price;
	}
	
	/**
	 * Writes the whole list to a file named after this class in the cache directory. On any
	 * failure the partial file is deleted and false is returned, so getCart later finds no file
	 * rather than a broken one.
	 */
	public boolean saveCart(){
		File suspend_f=new File(caldafen.getCacheDir(),ShoppingCart.class.getSimpleName());                
		boolean keep=true;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try{            
			fos=new FileOutputStream(suspend_f);
			oos=new ObjectOutputStream(fos);                
			oos.writeObject(products);        
		}catch(Exception e){         
			keep=false;           
		}finally{
			try{
				if(oos!=null)oos.close();
				if(fos!=null)fos.close();
				if(!keep){suspend_f.delete();}
			}catch(Exception e){
				//do nothing
			}
		}
		return keep;
	}
	
	/**
	 * Reads the file saveCart writes; any failure, such as a missing file or a class mismatch, is
	 * swallowed and yields null.
	 */
	public ProductArray getCart(){
		File suspend_f=new File(caldafen.getCacheDir(),ShoppingCart.class.getSimpleName());                
		ProductArray savedProducts = null;
		FileInputStream fis=null;
		ObjectInputStream is = null;          
		try{
			fis=new FileInputStream(suspend_f);
			is=new ObjectInputStream(fis);                
			savedProducts=(ProductArray) is.readObject();         
		}catch(Exception e){          
			
		}finally{
			try{
				if(fis!=null)fis.close();
				if(is!=null)is.close();
			}catch(Exception e){
				//do nothing
			}
		}            
		return savedProducts;
	}

	public Product getItem(int position) {
		return products.get(position);
	}

}
