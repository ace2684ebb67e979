package edu.whty.net.article.event;

/** Plain stand-in for the article library's "images picked" event; comeFrom names the screen that asked. */
public class ImageSelectedEvent {

    public String comeFrom;

    public ImageSelectedEvent(String comeFrom) {
        this.comeFrom = comeFrom;
    }
}
