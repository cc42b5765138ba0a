package com.telritec.mobile.news.entity;

import com.telritec.mobile.news.manager.InAppPurchaseManager;

/**
 * 
 * BillingItem
 * 
 * Elément qu'un utilisateur peut acheter.
 *
 */
public class BillingItem
{
	/**
	 * Prix (en euro ou devise locale).
	 */
	private double price;
	/**
	 * Libelle (exemple : 'Telle le Figaro (courrier)')
	 */
	private String label;
	/**
	 * Libelle du bouton d'achat (exemple : 'Activer' ou 'S'abonner')
	 */
	private String buttonLabel;
	/**
	 * Classe de la View.OnClickListener du bouton d'achat.
	 */
	private String buttonListenerClassName;
	/**
	 * Addresse vers laquelle est redirigé l'utilisateur s'il n'est pas auto-logué.
	 */
	private String listenerUrl;
	
	/**
	 * Type de l'achat (IAP : In App Purchase)
	 */
	private InAppPurchaseManager.IAPType iapType;
	
	/**
	 * Retourne le prix du produit (en euros ou devise locale).
	 * @return Le prix.
	 */
	public double getPrice()
	{
		// The price is a double, so amounts like 0.10 are not exact. Format it before showing it
		// rather than printing the raw value.
		return price;
	}
	/**
	 * Modifie le prix du produit.
	 * @param price Le prix (en euros ou devise locale).
	 */
	public void setPrice(double price)
	{
		this.price = price;
	}
	/**
	 * Retourne le nom du produit (exemple : 'Telle le Figaro (courrier)')
	 * @return Le nom.
	 */
	public String getLabel()
	{
		return label;
	}
	/**
	 * Modifie le nom du produit.
	 * @param label Le nom du produit.
	 */
	public void setLabel(String label)
	{
		this.label = label;
	}
	/**
	 * Retourne le libelle du bouton d'achat (exemple : 'Activer' ou 'S'abonner').
	 * @return Le libelle.
	 */
	public String getButtonLabel()
	{
		return buttonLabel;
	}
	/**
	 * Modifie le libelle du bouton d'achat
	 * @param buttonLabel Libelle (exemple : 'Activer' ou 'S'abonner')
	 */
	public void setButtonLabel(String buttonLabel)
	{
		this.buttonLabel = buttonLabel;
	}
	/**
	 * Retourne la classe de la View.OnClickListener du bouton.
	 * @return Le nom de la classe.
	 */
	public String getButtonListenerClassName()
	{
		return this.buttonListenerClassName;
	}
	/**
	 * Modifie le nom de classe de la View.OnClickListener du bouton.
	 * @param buttonListenerClassName Le nom de la classe du listener.
	 */
	public void setButtonListenerClassName(String buttonListenerClassName)
	{
		// Only the class name is stored. Nothing here checks that the class exists or implements
		// View.OnClickListener.
		this.buttonListenerClassName = buttonListenerClassName;
	}
	/**
	 * Retourne l'addresse vers laquelle est redirigé l'utilisateur ayant cliqué sur le listener (si besoin).
	 * @return L'adresse.
	 */
	public String getListenerUrl()
	{
		return listenerUrl;
	}
	/**
	 * Modifie l'addresse vers laquelle est redirigé l'utilisateur ayant cliqué sur le listener (si besoin).
	 * @param listenerUrl L'adresse.
	 */
	public void setListenerUrl(String listenerUrl)
	{
		this.listenerUrl = listenerUrl;
	}
	
	/**
	 * Retourne le type d'achat (in app ou autre).
	 * @return Le type d'achat.
	 */
	public InAppPurchaseManager.IAPType getIAPType()
	{
		return this.iapType;
	}
	/**
	 * Modifie le type d'achat (in app ou autre). 
	 * @param iapType Le type d'achat.
	 */
	public void setIAPType(InAppPurchaseManager.IAPType iapType)
	{
		// Passing null here makes isInAppPurchase() return false.
		this.iapType = iapType;
	}
	
	/**
	 * Indique si oui ou non l'achat est <b>in app purchase</b>.
	 * @return Vrai si c'est un achat in app purchase.
	 */
	public boolean isInAppPurchase()
	{
		// Any non-null type makes the item an in-app purchase, whatever its value. Leaving the
		// type null is the only way to mark an item as not in-app.
		return (this.iapType != null);
	}
	
	@Override
	public String toString()
	{
		// Fields are printed as they are, so unset ones appear as the text null.
		return "BillingItem{" +
				  "price=" + this.price +
				  ", label='" + this.label + '\'' +
				  ", buttonLabel='" + this.buttonLabel + '\'' +
				  ", buttonListenerClassName='" + this.buttonListenerClassName + '\'' +
				  ", listenerUrl='" + this.listenerUrl + '\'' +
				  ", iapType=" + this.iapType +
			   "}";
	}
}
