/*
 * Holds one train's search result as plain strings plus a list of fares, filled through setters
 * and read through getters with no checks or conversion. Every field stays null until its setter
 * runs, so readers must handle null for any field the filling code skipped.
 */
package model;

import java.util.List;

/**
 * One train of a find-trains answer, as FareInquiryDetailScreen fills it and TrainResultAdapter
 * shows it.
 */
public class TrainInfo {

    private String trainName;
    private String trainNumber;
    private String originStation;
    private String destinationStation;
    private String departureTime;
    private String arrivalTime;
    /**
     * Duration, distance and average speed are stored as text exactly as given; nothing here
     * derives one from another.
     */
    private String duration;
    private String distance;
    private String avgSpeed;
    /**
     * Running days are kept as a single string in whatever format the filler uses.
     */
    private String daysOfWeek;
    /**
     * Classes are one string, not a list as fares are.
     */
    private String classes;
    private String trainType;
    private String pantry;
    private List<String> fares;

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getOriginStation() {
        return originStation;
    }

    public void setOriginStation(String originStation) {
        this.originStation = originStation;
    }

    public String getDestinationStation() {
        return destinationStation;
    }

    public void setDestinationStation(String destinationStation) {
        this.destinationStation = destinationStation;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public String getDaysOfWeek() {
        return daysOfWeek;
    }

    public void setDaysOfWeek(String daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public String getTrainType() {
        return trainType;
    }

    public void setTrainType(String trainType) {
        this.trainType = trainType;
    }

    public String getPantry() {
        return pantry;
    }

    public void setPantry(String pantry) {
        this.pantry = pantry;
    }

    public List<String> getFares() {
        return fares;
    }

    public void setFares(List<String> fares) {
        // The caller's list is stored as it is, and getFares returns that same list, so a change
        // made by either side is seen by both.
        this.fares = fares;
    }
}
