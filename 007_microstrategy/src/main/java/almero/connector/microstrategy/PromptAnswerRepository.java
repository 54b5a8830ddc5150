/*
 * Supplies preconfigured answers for MicroStrategy prompts from a list copied into an unmodifiable
 * list at construction. For an incoming prompt, answer() checks each configured response of the
 * same type and finds, per response, the strongest criterion that matches among key, id and name.
 * It keeps the response with the strongest match overall and returns a copy of the incoming prompt
 * carrying that response's answers, or null when nothing matches.
 */
package almero.connector.microstrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.microstrategy.client.ImmutableMsElementPrompt;
import almero.connector.microstrategy.client.ImmutableMsObjectPrompt;
import almero.connector.microstrategy.client.ImmutableMsOtherPrompt;
import almero.connector.microstrategy.client.ImmutableMsValuePrompt;
import almero.connector.microstrategy.client.MsElementPrompt;
import almero.connector.microstrategy.client.MsObjectPrompt;
import almero.connector.microstrategy.client.MsOtherPrompt;
import almero.connector.microstrategy.client.MsPrompt;
import almero.connector.microstrategy.client.MsPromptType;
import almero.connector.microstrategy.client.MsValuePrompt;

public class PromptAnswerRepository {

    private static final SimpleLogger log = SimpleLogger.of(PromptAnswerRepository.class);
    private final List<MsPrompt> responseList;

    public PromptAnswerRepository(List<MsPrompt> responses) {
        this.responseList = Collections.unmodifiableList(new ArrayList<>(responses));
    }

    @Nullable
    public MsPrompt answer(MsPrompt prompt) {
        // min relies on the enum order KEY < ID < NAME, so a key match beats an id match, which
        // beats a name match. On a tie, the response listed first wins. E.g. with responses [A
        // matching by name, B matching by id], B is used.
        return responseList.stream()
                .flatMap(r -> match(prompt, r))
                .min(Comparator.comparing(r -> r.by))
                .map(r -> {
                    log.entry("microstrategy_custom_prompt_answers_found")
                            .with("by", r.by)
                            .with("id", r.prompt.getId())
                            .with("key", r.prompt.getKey())
                            .with("name", r.prompt.getName())
                            .info();
                    return copyAnswer(prompt, r.prompt);
                })
                .orElse(null);
    }

    /**
     * The incoming prompt keeps all its own fields and only the answers come from the response.
     * The casts hold because typeMatches already required both prompts to have the same type.
     */
    private MsPrompt copyAnswer(MsPrompt prompt, MsPrompt response) {
        switch (prompt.getType()) {
            case OBJECTS:
                return ImmutableMsObjectPrompt.builder().from(prompt).answers(((MsObjectPrompt) response).getAnswers()).build();
            case ELEMENTS:
                return ImmutableMsElementPrompt.builder().from(prompt).answers(((MsElementPrompt) response).getAnswers()).build();
            case VALUE:
                return ImmutableMsValuePrompt.builder().from(prompt).answers(((MsValuePrompt) response).getAnswers()).build();
            default:
                return ImmutableMsOtherPrompt.builder().from(prompt).answers(((MsOtherPrompt) response).getAnswers()).build();
        }
    }

    private Stream<Response> match(MsPrompt prompt, MsPrompt response) {
        if (!typeMatches(prompt, response)) {
            return Stream.empty();
        }

        // Optional.or stops at the first criterion that matches, so each response yields at most
        // one Response, tagged with its best criterion.
        return matchValue(prompt, response, MatchBy.KEY, MsPrompt::getKey)
                .or(() -> matchValue(prompt, response, MatchBy.ID, MsPrompt::getId))
                .or(() -> matchValue(prompt, response, MatchBy.NAME, MsPrompt::getName))
                .stream();
    }

    private boolean typeMatches(MsPrompt a, MsPrompt b) {
        if (a.getType() != b.getType()) {
            return false;
        }
        // Value prompts also need the same data type, so an answer for one data type is never
        // applied to a value prompt of another.
        return (a.getType() != MsPromptType.VALUE || ((MsValuePrompt) a).getDataType() == ((MsValuePrompt) b).getDataType());
    }

    private <T> Optional<Response> matchValue(MsPrompt prompt, MsPrompt response, MatchBy by, Function<MsPrompt, T> getter) {
        T responseValue = getter.apply(response);
        // A response with a null key, id or name never matches on that criterion, even when the
        // prompt's value is also null.
        if (responseValue != null && responseValue.equals(getter.apply(prompt))) {
            return Optional.of(new Response(by, response));
        } else {
            return Optional.empty();
        }
    }

    enum MatchBy {
        KEY, ID, NAME
    }

    private static class Response {
        private final MatchBy by;
        private final MsPrompt prompt;

        public Response(MatchBy by, MsPrompt prompt) {
            this.by = by;
            this.prompt = prompt;
        }
    }

}
