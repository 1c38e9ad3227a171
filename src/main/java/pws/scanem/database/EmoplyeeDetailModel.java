/*
 * Holds one contact card, filled either by Gson, which matches the server's employeeInfo keys to
 * fields by name, or by the positional constructors. id is the local database id and user_id is
 * the server's. The constructors set id only through the longer form and never set user_id, which
 * has no setter and comes only from parsed JSON. Every other field is a string with a plain getter
 * and setter.
 */
package pws.scanem.database;

/**
 * One contact card. The field names are the JSON keys of the server's employeeInfo, and the
 * constructors take the values in DBHelper.columns order.
 */
public class EmoplyeeDetailModel {
    /**
     * The row id, used for deleting and as the list item id. It stays 0 unless set by the longer
     * constructor, by setId or by a JSON "id" key.
     */
    int id;
    /**
     * The server's id for the user; Contact_Detail stores it and draws it as the QR code.
     */
    int user_id;
    String title;
    String first_name;
    String middle_name;
    String last_name;
    String mobile;
    String phone;
    String email;
    String company_name;
    String web_address;
    String address;
    String image;
    String mobile2;
    String mobile3;
    String designation;
    String facebook_url;
    String twitter_url;
    String instagram_url;
    String skype_id;

    /**
     * Gson uses this no-arg constructor, so every field starts at its default until the JSON fills
     * it.
     */
    public EmoplyeeDetailModel() {
    }

    /**
     * Takes the id in front of the same eighteen values, and sets it after the shorter constructor
     * has filled the rest.
     */
    public EmoplyeeDetailModel(int id, String title, String first_name, String middle_name,
            String last_name, String mobile, String phone, String email, String company_name,
            String web_address, String address, String image, String mobile2, String mobile3,
            String designation, String facebook_url, String twitter_url, String instagram_url,
            String skype_id) {
        this(title, first_name, middle_name, last_name, mobile, phone, email, company_name, web_address,
                address, image, mobile2, mobile3, designation, facebook_url, twitter_url, instagram_url, skype_id);
        this.id = id;
    }

    /**
     * The eighteen parameters are adjacent strings, so swapped arguments still compile and callers
     * must follow this order exactly. It is not the order of Contact_Detail's FIELD_NAMES: here
     * phone comes right after mobile, while mobile2 and mobile3 follow image.
     */
    public EmoplyeeDetailModel(String title, String first_name, String middle_name,
            String last_name, String mobile, String phone, String email, String company_name,
            String web_address, String address, String image, String mobile2, String mobile3,
            String designation, String facebook_url, String twitter_url, String instagram_url,
            String skype_id) {
        this.title = title;
        this.first_name = first_name;
        this.middle_name = middle_name;
        this.last_name = last_name;
        this.mobile = mobile;
        this.phone = phone;
        this.email = email;
        this.company_name = company_name;
        this.web_address = web_address;
        this.address = address;
        this.image = image;
        this.mobile2 = mobile2;
        this.mobile3 = mobile3;
        this.designation = designation;
        this.facebook_url = facebook_url;
        this.twitter_url = twitter_url;
        this.instagram_url = instagram_url;
        this.skype_id = skype_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * There is no setter, so this is 0 for any model built by a constructor.
     */
    public int getUser_id() {
        return user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getWeb_address() {
        return web_address;
    }

    public void setWeb_address(String web_address) {
        this.web_address = web_address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getMobile3() {
        return mobile3;
    }

    public void setMobile3(String mobile3) {
        this.mobile3 = mobile3;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getFacebook_url() {
        return facebook_url;
    }

    public void setFacebook_url(String facebook_url) {
        this.facebook_url = facebook_url;
    }

    public String getTwitter_url() {
        return twitter_url;
    }

    public void setTwitter_url(String twitter_url) {
        this.twitter_url = twitter_url;
    }

    public String getInstagram_url() {
        return instagram_url;
    }

    public void setInstagram_url(String instagram_url) {
        this.instagram_url = instagram_url;
    }

    public String getSkype_id() {
        return skype_id;
    }

    public void setSkype_id(String skype_id) {
        this.skype_id = skype_id;
    }
}
