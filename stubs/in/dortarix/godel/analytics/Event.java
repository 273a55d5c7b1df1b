/* Stand-in for the safe browser's analytics event: a category, an action and a label. */
package in.dortarix.godel.analytics;

public class Event {
    public enum Category {
        UI
    }

    private Category category;
    private String action;
    private String label;

    public Event setCategory(Category category) {
        this.category = category;
        return this;
    }

    public Event setAction(String action) {
        this.action = action;
        return this;
    }

    public Event setLabel(String label) {
        this.label = label;
        return this;
    }

    @Override
    public String toString() {
        return category + "/" + label + "/" + action;
    }
}
