package model;

/**
 * One passenger of a PNR result: PNRStatusInfoScreen fills the fields, PnrInfoAdapter shows them.
 */
public class PassengerInfo {

    public String passengerName = "";
    public String bookingStatus = "";
    public String currentStatus = "";
    public String greenStatus = "";
    public String classType = "";
    public String chartStatus = "";
    public String seatNumber = "";

    public String getBookingStatus() {
        return bookingStatus;
    }

    public String getTravelClass() {
        return classType;
    }

    public String getSeatNo() {
        return seatNumber;
    }

    /** The coach, which the screen stores as chartStatus. */
    public String getCoachNo() {
        return chartStatus;
    }

    /** The quota, which the screen stores as greenStatus. */
    public String getQuota() {
        return greenStatus;
    }
}
