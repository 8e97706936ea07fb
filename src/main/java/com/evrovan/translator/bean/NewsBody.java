package com.evrovan.translator.bean;

import java.util.List;

/** A dictionary entry: id (the word), source (header info), flag (has rare words), keywords (rare
 *  words), title/subtitle (pronunciation, phonetic), sentences (usual meanings), synonyms (the
 *  detail per part of speech), images (phrases), videos (phrasal verbs), links (derivatives),
 *  tags (origin). */
public class NewsBody {
    private String id;
    private String source;
    private List<KeyValue> keywords;
    private String title;
    private String subtitle;
    private List<SentenceBundle> sentences;
    private List<DictionaryDetail.Synonyms> synonyms;
    private List<Image> images;
    private List<Video> videos;
    private List<Link> links;
    private List<Tag> tags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<KeyValue> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<KeyValue> keywords) {
        this.keywords = keywords;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List<SentenceBundle> getSentences() {
        return sentences;
    }

    public void setSentences(List<SentenceBundle> sentences) {
        this.sentences = sentences;
    }

    public List<DictionaryDetail.Synonyms> getSynonyms() {
        return synonyms;
    }

    public void setSynonyms(List<DictionaryDetail.Synonyms> synonyms) {
        this.synonyms = synonyms;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    private int flag;

    public boolean isFlag() {
        return flag != 0;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public static class Image {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class Video {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class Link {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class Tag {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
