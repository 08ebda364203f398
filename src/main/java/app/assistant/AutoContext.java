/*
 * Holds the signed-in context as an immutable value with field-wise equality: company, session,
 * user name, level and language. StartupTask builds one only when company, session and user are
 * non-blank, and passes it to the listening task.
 */
package app.assistant;

import java.util.Objects;

import support.StringBuilders;

public final class AutoContext {
    public final String company;
    public final String level;
    public final String language;
    public final String session;
    public final String userName;

    public AutoContext(String company, String session, String userName, String level, String language) {
        this.company = company;
        this.session = session;
        this.userName = userName;
        this.level = level;
        this.language = language;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AutoContext)) {
            return false;
        }
        AutoContext that = (AutoContext) other;
        if (!Objects.equals(this.company, that.company) || !Objects.equals(this.session, that.session) || !Objects.equals(this.userName, that.userName) || !Objects.equals(this.level, that.level) || !Objects.equals(this.language, that.language)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Computes ((((company·31 + session)·31 + userName)·31 + level)·31 + language) from the
        // field hashes, over the same five fields that equals compares.
        return this.language.hashCode() + ((this.level.hashCode() + ((this.userName.hashCode() + ((this.session.hashCode() + this.company.hashCode() * 31) * 31)) * 31)) * 31);
    }

    public final String toString() {
        // Labels the fields with Portuguese keys, not the Java field names.
        return StringBuilders.appendAndBuild(new StringBuilder("AutoContext(empresa=").append(this.company).append(", sessao=").append(this.session).append(", user=")
                .append(this.userName).append(", nivel=").append(this.level).append(", lingua="), this.language, ")");
    }
}
