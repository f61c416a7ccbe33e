/*
 * Pairs a captcha string with a redirect string. Both setters return this so calls chain, e.g. new
 * Captcha().setCaptcha(c).setRedirect(r).
 */
package com.garravex.bean;

public class Captcha {

    private String redirect;
    private String captcha;

    public String getRedirect() {
        return redirect;
    }

    public Captcha setRedirect(String redirect) {
        this.redirect = redirect;
        return this;
    }

    public String getCaptcha() {
        return captcha;
    }

    public Captcha setCaptcha(String captcha) {
        this.captcha = captcha;
        return this;
    }

    @Override
    public String toString() {
        return "Captcha{" +
                "captcha='" + captcha + '\'' +
                ", redirect='" + redirect + '\'' +
                '}';
    }
}
