/*
 * Holds one current instance of each entity type as JavaBeans properties, which panels bind to
 * through EL paths such as "${agent.agentCode}". Each setter stores the new value and then fires a
 * PropertyChangeEvent named after the property, carrying the old and new values. That event is
 * what lets BeansBinding refresh fields bound through the property. Listeners register once for
 * all properties and are called synchronously on the setter's calling thread. Properties start
 * null and are independent, so setting one leaves the others unchanged.
 */
package panel;

import entity.Agent;
import entity.Area;
import entity.Bank;
import entity.Brand;
import entity.Customer;
import entity.Customeritem;
import entity.Discount;
import entity.Employee;
import entity.Hold;
import entity.Image;
import entity.Item;
import entity.Itemgroup;
import entity.Itemmerge;
import entity.Itemrack;
import entity.Payrollhours;
import entity.Rack;
import entity.Receiving;
import entity.Receivingsummary;
import entity.Salesman;
import entity.Series;
import entity.Settings;
import entity.Shipper;
import entity.Site;
import entity.Supplier;
import entity.Terms;
import entity.Transactiontype;
import entity.Unitofmeasure;
import entity.User;
import entity.Usergroup;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class EntityContainer {

    /**
     * Every setter shares this support object, and its events report this container as their
     * source.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * AgentPanel reads and writes this property through getAgent and setAgent.
     */
    private Agent agent;

    private Area area;

    private Bank bank;

    private Brand brand;

    private Customer customer;

    private Customeritem customeritem;

    private Discount discount;

    private Employee employee;

    private Hold hold;

    /**
     * Typed as entity.Image from the imports, not java.awt.Image.
     */
    private Image image;

    private Item item;

    private Itemgroup itemgroup;

    private Itemmerge itemmerge;

    private Itemrack itemrack;

    private Payrollhours payrollhours;

    private Rack rack;

    private Receiving receiving;

    private Receivingsummary receivingsummary;

    private Salesman salesman;

    private Series series;

    private Settings settings;

    private Shipper shipper;

    private Site site;

    private Supplier supplier;

    private Unitofmeasure unitofmeasure;

    private User user;

    private Usergroup usergroup;

    private Terms terms;

    private Transactiontype transactiontype;

    private Withdrawal withdrawal;

    private Withdrawalsummary withdrawalsummary;

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        // The old value is captured before assignment so the event carries both values. Replacing
        // area A with B fires ("area", A, B). Setting B again fires nothing, because
        // PropertyChangeSupport skips equal non-null values, while setting null over null does
        // fire.
        Area oldArea = this.area;
        this.area = area;
        changeSupport.firePropertyChange("area", oldArea, area);
    }

    public Bank getBank() {
        return bank;
    }

    public void setBank(Bank bank) {
        Bank oldBank = this.bank;
        this.bank = bank;
        changeSupport.firePropertyChange("bank", oldBank, bank);
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        Brand oldBrand = this.brand;
        this.brand = brand;
        changeSupport.firePropertyChange("brand", oldBrand, brand);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        Customer oldCustomer = this.customer;
        this.customer = customer;
        changeSupport.firePropertyChange("customer", oldCustomer, customer);
    }

    public Customeritem getCustomeritem() {
        return customeritem;
    }

    /**
     * JavaBeans introspection derives the property name "customeritem" from getCustomeritem, and
     * the fired name must match it exactly. If the getter were renamed without changing this
     * string, bindings on the new name would stop getting updates.
     */
    public void setCustomeritem(Customeritem customeritem) {
        Customeritem oldCustomeritem = this.customeritem;
        this.customeritem = customeritem;
        changeSupport.firePropertyChange("customeritem", oldCustomeritem, customeritem);
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        Discount oldDiscount = this.discount;
        this.discount = discount;
        changeSupport.firePropertyChange("discount", oldDiscount, discount);
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        Employee oldEmployee = this.employee;
        this.employee = employee;
        changeSupport.firePropertyChange("employee", oldEmployee, employee);
    }

    public Hold getHold() {
        return hold;
    }

    /**
     * Equality is checked with equals. If a new Hold equals the held one, the field is still
     * replaced but no event fires, so bound fields keep showing the previous object's values.
     */
    public void setHold(Hold hold) {
        Hold oldHold = this.hold;
        this.hold = hold;
        changeSupport.firePropertyChange("hold", oldHold, hold);
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        Image oldImage = this.image;
        this.image = image;
        changeSupport.firePropertyChange("image", oldImage, image);
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        Item oldItem = this.item;
        this.item = item;
        changeSupport.firePropertyChange("item", oldItem, item);
    }

    /**
     * The getter returns the held object itself, and this container announces nothing when that
     * object's own properties are changed.
     */
    public Itemrack getItemrack() {
        return itemrack;
    }

    public void setItemrack(Itemrack itemrack) {
        Itemrack oldItemrack = this.itemrack;
        this.itemrack = itemrack;
        changeSupport.firePropertyChange("itemrack", oldItemrack, itemrack);
    }

    public Itemgroup getItemgroup() {
        return itemgroup;
    }

    public void setItemgroup(Itemgroup itemgroup) {
        Itemgroup oldItemgroup = this.itemgroup;
        this.itemgroup = itemgroup;
        changeSupport.firePropertyChange("itemgroup", oldItemgroup, itemgroup);
    }

    public Itemmerge getItemmerge() {
        return itemmerge;
    }

    public void setItemmerge(Itemmerge itemmerge) {
        Itemmerge oldItemmerge = this.itemmerge;
        this.itemmerge = itemmerge;
        changeSupport.firePropertyChange("itemmerge", oldItemmerge, itemmerge);
    }

    public Payrollhours getPayrollhours() {
        return payrollhours;
    }

    public void setPayrollhours(Payrollhours payrollhours) {
        Payrollhours oldPayrollhours = this.payrollhours;
        this.payrollhours = payrollhours;
        changeSupport.firePropertyChange("payrollhours", oldPayrollhours, payrollhours);
    }

    public Rack getRack() {
        return rack;
    }

    public void setRack(Rack rack) {
        Rack oldRack = this.rack;
        this.rack = rack;
        changeSupport.firePropertyChange("rack", oldRack, rack);
    }

    public Receiving getReceiving() {
        return receiving;
    }

    public void setReceiving(Receiving receiving) {
        Receiving oldReceiving = this.receiving;
        this.receiving = receiving;
        changeSupport.firePropertyChange("receiving", oldReceiving, receiving);
    }

    public Receivingsummary getReceivingsummary() {
        return receivingsummary;
    }

    public void setReceivingsummary(Receivingsummary receivingsummary) {
        Receivingsummary oldReceivingsummary = this.receivingsummary;
        this.receivingsummary = receivingsummary;
        changeSupport.firePropertyChange("receivingsummary", oldReceivingsummary, receivingsummary);
    }

    public Salesman getSalesman() {
        return salesman;
    }

    public void setSalesman(Salesman salesman) {
        Salesman oldSalesman = this.salesman;
        this.salesman = salesman;
        changeSupport.firePropertyChange("salesman", oldSalesman, salesman);
    }

    public Agent getAgent() {
        return agent;
    }

    /**
     * Called by AgentPanel.setEntity. The resulting "agent" event makes every ${agent.…} binding
     * in that panel re-read its value.
     */
    public void setAgent(Agent agent) {
        Agent oldAgent = this.agent;
        this.agent = agent;
        changeSupport.firePropertyChange("agent", oldAgent, agent);
    }

    public Series getSeries() {
        return series;
    }

    public void setSeries(Series series) {
        Series oldSeries = this.series;
        this.series = series;
        changeSupport.firePropertyChange("series", oldSeries, series);
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        Settings oldSettings = this.settings;
        this.settings = settings;
        changeSupport.firePropertyChange("settings", oldSettings, settings);
    }

    public Shipper getShipper() {
        return shipper;
    }

    public void setShipper(Shipper shipper) {
        Shipper oldShipper = this.shipper;
        this.shipper = shipper;
        changeSupport.firePropertyChange("shipper", oldShipper, shipper);
    }

    public Site getSite() {
        return site;
    }

    /**
     * The fired name "site" must equal the first segment of paths such as "${site.siteName}", or
     * bindings on that path miss the change.
     */
    public void setSite(Site site) {
        Site oldSite = this.site;
        this.site = site;
        changeSupport.firePropertyChange("site", oldSite, site);
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        Supplier oldSupplier = this.supplier;
        this.supplier = supplier;
        changeSupport.firePropertyChange("supplier", oldSupplier, supplier);
    }

    public Unitofmeasure getUnitofmeasure() {
        return unitofmeasure;
    }

    public void setUnitofmeasure(Unitofmeasure unitofmeasure) {
        Unitofmeasure oldUnitofmeasure = this.unitofmeasure;
        this.unitofmeasure = unitofmeasure;
        changeSupport.firePropertyChange("unitofmeasure", oldUnitofmeasure, unitofmeasure);
    }

    public User getUser() {
        return user;
    }

    /**
     * Listeners run inside this call. Because bindings update Swing components there, Swing's
     * single-thread rule means setters should be called on the event dispatch thread.
     */
    public void setUser(User user) {
        User oldUser = this.user;
        this.user = user;
        changeSupport.firePropertyChange("user", oldUser, user);
    }

    public Usergroup getUsergroup() {
        return usergroup;
    }

    public void setUsergroup(Usergroup usergroup) {
        Usergroup oldUsergroup = this.usergroup;
        this.usergroup = usergroup;
        changeSupport.firePropertyChange("usergroup", oldUsergroup, usergroup);
    }

    public Terms getTerms() {
        return terms;
    }

    public void setTerms(Terms terms) {
        Terms oldTerms = this.terms;
        this.terms = terms;
        changeSupport.firePropertyChange("terms", oldTerms, terms);
    }

    public Transactiontype getTransactiontype() {
        return transactiontype;
    }

    public void setTransactiontype(Transactiontype transactiontype) {
        Transactiontype oldTransactiontype = this.transactiontype;
        this.transactiontype = transactiontype;
        changeSupport.firePropertyChange("transactiontype", oldTransactiontype, transactiontype);
    }

    public Withdrawal getWithdrawal() {
        return withdrawal;
    }

    public void setWithdrawal(Withdrawal withdrawal) {
        Withdrawal oldWithdrawal = this.withdrawal;
        this.withdrawal = withdrawal;
        changeSupport.firePropertyChange("withdrawal", oldWithdrawal, withdrawal);
    }

    public Withdrawalsummary getWithdrawalsummary() {
        return withdrawalsummary;
    }

    public void setWithdrawalsummary(Withdrawalsummary withdrawalsummary) {
        Withdrawalsummary oldWithdrawalsummary = this.withdrawalsummary;
        this.withdrawalsummary = withdrawalsummary;
        // Firing comes after assignment, so a listener that calls getWithdrawalsummary sees the
        // new value.
        changeSupport.firePropertyChange("withdrawalsummary", oldWithdrawalsummary, withdrawalsummary);
    }

   /**
    * A listener registered here hears changes to every property. Per PropertyChangeSupport, a null
    * listener is ignored, and registering the same listener twice makes it run twice per event.
    */
   public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        // Removes one registration of the listener; an unregistered or null listener is ignored.
        changeSupport.removePropertyChangeListener(listener);
    }

}
