// filled by the web-page work
